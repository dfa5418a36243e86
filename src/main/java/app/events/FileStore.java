/*
 * Lays out the event store's folders under one root and hands out paths and file lists inside
 * them. Every folder is created with mkdirs when the store is built, and a session folder is
 * created each time it is asked for, so callers can write straight away. The report getters turn
 * an unreadable folder into an empty list, and deleteRecursively removes a tree from the bottom
 * up.
 */
package app.events;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The event store's folders under one root: open sessions (one folder per session id) and the
 * normal, priority and native report folders.
 */
public class FileStore {
    public final File root;
    public final File openSessionsDir;
    public final File reportsDir;
    public final File priorityReportsDir;
    public final File nativeReportsDir;

    public FileStore(File root) {
        // The result of mkdirs is ignored, so a folder that could not be made only shows up later,
        // for example as an empty report list.
        this.root = prepare(root);
        this.openSessionsDir = prepare(new File(root, "open-sessions"));
        this.reportsDir = prepare(new File(root, "reports"));
        this.priorityReportsDir = prepare(new File(root, "priority-reports"));
        this.nativeReportsDir = prepare(new File(root, "native-reports"));
    }

    private static File prepare(File dir) {
        dir.mkdirs();
        return dir;
    }

    /** The session's folder, created if missing. */
    public File getSessionDir(String sessionId) {
        return prepare(new File(openSessionsDir, sessionId));
    }

    public File getSessionFile(String sessionId, String filename) {
        return new File(getSessionDir(sessionId), filename);
    }

    /** Native reports. */
    public List<File> getNativeReports() {
        return listOrEmpty(nativeReportsDir.listFiles());
    }

    /** Priority reports. */
    public List<File> getPriorityReports() {
        return listOrEmpty(priorityReportsDir.listFiles());
    }

    /** Normal reports. */
    public List<File> getReports() {
        return listOrEmpty(reportsDir.listFiles());
    }

    /** A null array (an unreadable folder) gives an empty list. */
    public static <T> List<T> listOrEmpty(T[] array) {
        return array == null ? Collections.<T>emptyList() : Arrays.asList(array);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteRecursively(File file) {
        // Children go first because File.delete fails on a non-empty folder. The return value
        // tells only whether the top file itself was deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
