package app.events;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The event store's folders under one root: open sessions (one folder per session id) and the
 * normal, priority and native report folders.
 */
public class d_2 {
    public final File root;
    public final File b;
    public final File reportsDir;
    public final File priorityReportsDir;
    public final File nativeReportsDir;

    public d_2(File root) {
        this.root = prepare(root);
        this.b = prepare(new File(root, "open-sessions"));
        this.reportsDir = prepare(new File(root, "reports"));
        this.priorityReportsDir = prepare(new File(root, "priority-reports"));
        this.nativeReportsDir = prepare(new File(root, "native-reports"));
    }

    private static File prepare(File dir) {
        dir.mkdirs();
        return dir;
    }

    /** The session's folder, created if missing. */
    public File e(String sessionId) {
        return prepare(new File(b, sessionId));
    }

    public File f(String sessionId, String filename) {
        return new File(e(sessionId), filename);
    }

    /** Native reports. */
    public List<File> b() {
        return i(nativeReportsDir.listFiles());
    }

    /** Priority reports. */
    public List<File> c() {
        return i(priorityReportsDir.listFiles());
    }

    /** Normal reports. */
    public List<File> d() {
        return i(reportsDir.listFiles());
    }

    /** A null array (an unreadable folder) gives an empty list. */
    public static <T> List<T> i(T[] array) {
        return array == null ? Collections.<T>emptyList() : Arrays.asList(array);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean h(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                h(child);
            }
        }
        return file.delete();
    }
}
