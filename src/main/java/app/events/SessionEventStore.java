/*
 * Stores each session event as its own JSON file in a per-session directory and keeps only the
 * newest ones. persistEvent reads the maxEvents setting, has setEvent encode the event and write
 * it under a zero-padded counter name, then has enforceLimit delete the oldest complete files
 * beyond that limit. One counter serves every session of a store, so numbering keeps rising across
 * sessions. readFile and writeFile do UTF-8 file I/O.
 */
package app.events;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import report.Report;

public class SessionEventStore {

    public static final int MAX_FILES = 15;
    public final FileStore fileStore;
    public final settings.SettingsProvider settingsProvider;
    /**
     * getAndIncrement gives each written event its own number, starting at 0 for each new store.
     */
    public final AtomicInteger eventCounter = new AtomicInteger(0);
    public static final Comparator<? super File> FILE_ORDER = sorting.FileOrder.NAME_DESCENDING;
    public static final FilenameFilter EVENT_FILTER = EventFilter.INSTANCE;

    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final serialization.ReportJsonTransform ENCODER = new serialization.ReportJsonTransform();


    public SessionEventStore(
            FileStore fileStore, settings.SettingsProvider settingsProvider) {
        this.fileStore = fileStore;
        this.settingsProvider = settingsProvider;
    }

    public static String readFile(File file) throws IOException {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (FileInputStream fis = new FileInputStream(file)) {
            int count;
            // Bytes are gathered before decoding, so multi-byte UTF-8 characters split across 8
            // KiB chunks stay whole.
            while ((count = fis.read(buffer)) > 0) {
                baos.write(buffer, 0, count);
            }
            return new String(baos.toByteArray(), UTF_8);
        }
    }

    public static void writeFile(File file, String s) throws IOException {
        try (OutputStreamWriter writer =
                     new OutputStreamWriter(new FileOutputStream(file), UTF_8)) {
            writer.write(s);
        }
    }


    /**
     * Sorts the directory names lexicographically, then reverses them, so "b" comes before "a" and
     * duplicate names collapse.
     */
    public SortedSet<String> listSessionIds() {
        return new TreeSet<>(FileStore.listOrEmpty(fileStore.openSessionsDir.list()))
                .descendingSet();
    }

    public final void deleteFiles(List<File> files) {
        for (File f : files) {
            f.delete();
        }
    }


    /**
     * settingsProvider must really be a SettingsController, or this cast throws
     * ClassCastException.
     */
    public void persistEvent(Report.Session.Event event, String sessionId, boolean isLastEvent) {
        final int maxEvents =
                ((settings.SettingsController) settingsProvider).getSettings().getSession().maxEvents;
        setEvent(event, sessionId, isLastEvent);

        // We only capture a limited number of latest events.
        enforceLimit(sessionId, maxEvents);
    }

    private void setEvent(Report.Session.Event event, String sessionId, boolean isLastEvent) {
        encoders.EventJsonEncoder encoder = serialization.ReportJsonTransform.JSON_ENCODER;
        StringWriter jsonWriter = new StringWriter();
        try {
            encoder.encode(event, jsonWriter);
        } catch (IOException ignored) {
            // the event is written as whatever was encoded so far
        }
        String json = jsonWriter.toString();
        int nextEventNumber = eventCounter.getAndIncrement();

        // Example: number 42 gives "event0000000042", or "event0000000042_" when isLastEvent is
        // true; ten-digit padding keeps name order equal to numeric order.
        String nextEventFilename =
                SessionEventStore.SESSION_EVENT_FILE_PREFIX
                        + String.format(Locale.US, "%010d", nextEventNumber)
                        + (isLastEvent ? SessionEventStore.INCOMPLETE_EVENT_SUFFIX : "");

        try {
            // A failed write is only logged; persistEvent still goes on to enforceLimit.
            writeFile(this.fileStore.getSessionFile(sessionId, nextEventFilename), json);
        } catch (IOException e) {
            Log.w("FirebaseCrashlytics", "Could not persist event for session " + sessionId, e);
        }
    }

    private void enforceLimit(String sessionId, int limit) {
        // Only complete files count toward the limit, and files with the incomplete suffix are
        // never deleted here.
        List<File> eventFiles = FileStore.listOrEmpty(this.fileStore.getSessionDir(sessionId).listFiles(CompleteEventFilter.INSTANCE));
        Collections.sort(eventFiles, sorting.FileOrder.NAME_ASCENDING);
        // Ascending order puts the oldest first; e.g. 17 files with a limit of 15 deletes the two
        // lowest numbers, and a difference of zero or less deletes nothing.
        int filesToRemove = eventFiles.size() - limit;
        for (File f : eventFiles) {
            if (filesToRemove <= 0) {
                break;
            }
            FileStore.deleteRecursively(f);
            filesToRemove--;
        }
    }

    /**
     * Priority and native reports are sorted together. Normal reports are sorted separately and
     * always come last.
     */
    public final List<File> listAllEventFiles() {
        List<File> allFiles = new ArrayList<File>();
        allFiles.addAll(this.fileStore.getPriorityReports());
        allFiles.addAll(this.fileStore.getNativeReports());
        // FILE_ORDER is name-descending, so higher names come first within each block.
        Collections.sort(allFiles, SessionEventStore.FILE_ORDER);
        List<File> allIncomplete = this.fileStore.getReports();
        Collections.sort(allIncomplete, SessionEventStore.FILE_ORDER);
        allFiles.addAll(allIncomplete);
        return allFiles;
    }

    static final String SESSION_EVENT_FILE_PREFIX = "event";
    static final String INCOMPLETE_EVENT_SUFFIX = "_";
}
