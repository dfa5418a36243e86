/*
 * Accepts every file whose name starts with the session event prefix, whether or not it carries
 * the incomplete suffix.
 */
package app.events;

import java.io.File;
import java.io.FilenameFilter;

public final class EventFilter implements FilenameFilter {

    public static final EventFilter INSTANCE = new EventFilter();

    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith(SessionEventStore.SESSION_EVENT_FILE_PREFIX);
    }
}
