/*
 * Accepts session event files whose names begin with the event prefix but lack the incomplete
 * suffix, so pending events are skipped.
 */
package app.events;

import java.io.File;
import java.io.FilenameFilter;

public final class CompleteEventFilter implements FilenameFilter {

    public static final CompleteEventFilter INSTANCE = new CompleteEventFilter();

    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith(SessionEventStore.SESSION_EVENT_FILE_PREFIX)
                && !filename.endsWith(SessionEventStore.INCOMPLETE_EVENT_SUFFIX);
    }
}
