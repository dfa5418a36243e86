/*
 * Exercises SessionEventStore against a FileStore in a temporary folder. The first test persists
 * session events and checks how their files are named, capped at the settings limit and read back
 * as JSON. The second checks the order of session ids and of report files across the three report
 * directories, and their deletion.
 */
package app.events;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import report.Report;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import settings.Settings;

public class SessionEventStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Sorted through a TreeSet so that the order File.list returns does not matter.
     */
    private static List<String> names(File dir, FilenameFilter filter) {
        return new ArrayList<>(new TreeSet<>(Arrays.asList(dir.list(filter))));
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void eventsArePersistedAndOnlyCompleteOnesAreTrimmedToTheLimit() throws IOException {
        FileStore fileStore = new FileStore(folder.getRoot());
        // Settings.Session(2) gives a limit of two events per session, which every count below
        // depends on.
        SessionEventStore store = new SessionEventStore(fileStore, new settings.SettingsController(new Settings(new Settings.Session(2))));

        for (int i = 0; i < 3; i++) {
            // Three complete events with timestamps 100 to 102. Numbering starts at 0, so after
            // trimming to two only the files for events 1 and 2 are left and event0000000000 is
            // gone.
            store.persistEvent(new Report.Session.Event(100 + i, "crash"), "s1", false);
        }
        File session = fileStore.getSessionDir("s1");
        assertEquals(Arrays.asList("event0000000001", "event0000000002"), names(session, EventFilter.INSTANCE));

        // A last event is kept out of the count: three files remain for a limit of two.
        store.persistEvent(new Report.Session.Event(103, "last"), "s1", true);
        // The trailing underscore marks the event persisted as last, and EventFilter still lists
        // it.
        assertEquals(Arrays.asList("event0000000001", "event0000000002", "event0000000003_"),
                names(session, EventFilter.INSTANCE));

        // The next complete event pushes out the oldest complete one.
        store.persistEvent(new Report.Session.Event(104, "caf\u00e9"), "s1", false);
        // CompleteEventFilter leaves out the underscored file, so only the two complete events, 2
        // and 4, are listed.
        assertEquals(Arrays.asList("event0000000002", "event0000000004"), names(session, CompleteEventFilter.INSTANCE));
        // Events are stored as JSON with timestamp and type, and a non-ASCII type comes back
        // unchanged after writing and reading.
        assertEquals("{\"timestamp\":104,\"type\":\"caf\u00e9\"}",
                SessionEventStore.readFile(new File(session, "event0000000004")));
        assertEquals("{\"timestamp\":103,\"type\":\"last\"}",
                SessionEventStore.readFile(new File(session, "event0000000003_")));
    }

    @Test
    public void sessionsAndReportFilesAreListedInOrder() throws IOException {
        FileStore fileStore = new FileStore(folder.getRoot());
        // No settings are passed because this test persists no event.
        SessionEventStore store = new SessionEventStore(fileStore, null);
        for (String id : new String[] {"s1", "s3", "s2"}) {
            fileStore.getSessionDir(id);
        }
        // Session ids come back in reverse name order, not in the order they were created (s1, s3,
        // s2).
        assertEquals(Arrays.asList("s3", "s2", "s1"), new ArrayList<>(store.listSessionIds()));

        // Empty files are enough, since only names and order are checked.
        SessionEventStore.writeFile(new File(fileStore.priorityReportsDir, "r1"), "");
        SessionEventStore.writeFile(new File(fileStore.nativeReportsDir, "r3"), "");
        SessionEventStore.writeFile(new File(fileStore.reportsDir, "r2"), "");
        SessionEventStore.writeFile(new File(fileStore.reportsDir, "r4"), "");
        List<File> files = store.listAllEventFiles();
        // Native reports come first, then priority reports, then regular ones, and each directory
        // is listed in reverse name order (r4 before r2).
        assertEquals(Arrays.asList("r3", "r1", "r4", "r2"), names(files));

        store.deleteFiles(files);
        // Deleting the listed files leaves none in any of the three report directories.
        assertEquals(0, store.listAllEventFiles().size());
    }
}
