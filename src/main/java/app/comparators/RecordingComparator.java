/*
 * A stateless comparator over Fetch downloads, shared as one instance. It uses Long.compare on the
 * creation timestamps, so large values cannot overflow the way subtraction could.
 */
package app.comparators;

import com.tonyodev.fetch2.Download;

import java.util.Comparator;

/**
 * Orders downloads by creation time, oldest first. RecordingsListCallback inserts each row right
 * below the header, so the newest ends up on top.
 */
public final class RecordingComparator implements Comparator<Download> {
    public static final RecordingComparator INSTANCE = new RecordingComparator();

    @Override
    public int compare(Download first, Download second) {
        return Long.compare(first.getCreated(), second.getCreated());
    }
}
