/*
 * Shared steps for the Robolectric UI tests: MainActivity built and left on page 1, recording
 * files and database records, runs of the paused main looper, rows and popup-menu items, and a
 * local HTTP server for downloads. The server reads files and writes hits from its own threads,
 * hence concurrent maps. end() undoes the foreground activity, Fetch downloads, server maps,
 * FileProvider cache and server between tests.
 */
package com.tallatia.fbvideodownloader.tab;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.adapter.DownloadAdapter;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tonyodev.fetch2.Download;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import app.ads.DownloadHelper;
import app.ads.FileRecord;
import app.ads.VideoInfo;
import app.download.ui.RecordingsFragment;
import db.DownloadDatabase;

/** Shared steps: the main screen on the downloads tab, saved recordings, a local server, the popup menus. */
final class Tab {
    /**
     * Matched by identity, not content: only this array makes the server stall, while any other
     * empty array is served as an empty 200.
     */
    static final byte[] HANG = new byte[0];
    /** What the local server answers per path: bytes, HANG (a little, then waits), or 404 when absent. */
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Requests per path, counted before the body is chosen, so 404s count too.
     */
    static final Map<String, Integer> hits = new ConcurrentHashMap<>();
    static HttpServer server;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run in 20 ms steps until the condition holds (or about 8 s have passed). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // 400 steps of 20 ms give about 8 s of looper time; the condition is checked before each
        // step, so one already true runs none.
        run(400, condition);
    }

    /** Lets the clock run for half a second. */
    static void settle() throws InterruptedException {
        run(25, () -> false);
    }

    /**
     * Each step sleeps 5 ms of real time so work on other threads, such as the player's or the
     * server's, can advance, then moves the paused main looper 20 ms and runs what falls due.
     */
    static void run(int steps, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static ActivityController<MainActivity> main() {
        // Written with commit, which returns only after the write, so the value is there when
        // setup() builds MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit()
                .putBoolean("AppIntro", false).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Page 1 is left current for callers, who reach rows through
        // pagerAdapter.recordingsFragment; each idle runs what the page change posts.
        controller.get().viewPager.setCurrentItem(1, false);
        idle();
        return controller;
    }

    static DownloadAdapter adapter(MainActivity main) {
        return main.pagerAdapter.recordingsFragment.adapter;
    }

    /** The shown row holding the first item that matches. */
    static <T extends RecyclerView.ViewHolder> T row(MainActivity main, Predicate<Object> item) {
        return row(main.pagerAdapter.recordingsFragment, item);
    }

    /**
     * Returns the holder at the first matching item's position; null when nothing matches or that
     * position has no laid-out row, so a row out of view reads as absent.
     */
    static <T extends RecyclerView.ViewHolder> T row(RecordingsFragment tab, Predicate<Object> item) {
        List<Object> items = tab.adapter.items;
        for (int i = 0; i < items.size(); i++) {
            if (item.test(items.get(i))) {
                return (T) tab.mRecyclerView.findViewHolderForAdapterPosition(i);
            }
        }
        return null;
    }

    static Predicate<Object> named(String name) {
        // Only FileRecord items match, so download items in the same list are skipped.
        return item -> item instanceof FileRecord && ((FileRecord) item).recordingName.equals(name);
    }

    static Predicate<Object> download(String path) {
        return item -> item instanceof DownloadAdapter.DownloadItem && ((DownloadAdapter.DownloadItem) item).task.getUrl().endsWith(path);
    }

    /** Opens the popup of the more button and picks the item. */
    static void menu(View more, int id) {
        more.performClick();
        idle();
        // The popup is found among all windows WindowManagerGlobal holds, scanning from the newest
        // back to the first whose root class name contains Popup and that holds a ListView.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView list = null;
        for (int i = windows.size() - 1; list == null; i--) {
            list = windows.get(i).getClass().getName().contains("Popup") ? find(windows.get(i), ListView.class) : null;
        }
        // Every entry with the wanted id is clicked by position; no view is passed, as
        // performItemClick hands the position to the list's listener.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                list.performItemClick(null, i, 0);
            }
        }
        idle();
    }

    /**
     * Depth-first: the view itself if it has the type, else its first such descendant in child
     * order, else null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Intent started() {
        // Each call takes the intent off the application shadow's queue, so tests read started
        // activities in order and get null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static File file(String name, byte[] data) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** A finished download's record as DownloadHelper.handleCompletedDownload inserts it (the file's URI as its media URI). */
    static void record(String title, File file, String postUrl, String videoUrl, String cover, boolean isAudio,
                       boolean isImage) throws InterruptedException {
        new DownloadDatabase(RuntimeEnvironment.getApplication()).insert(title, file.getPath(), file.length(), "author",
                3000, postUrl, videoUrl, cover, isAudio, isImage, Uri.fromFile(file).toString());
        Thread.sleep(2);
    }

    static String serve() throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the returned base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            byte[] body = files.get(path);
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                // A hanging path announces 1 MiB but writes only 100 bytes, then holds the
                // exchange open up to 1000 × 10 ms = 10 s while its entry is still HANG; replacing
                // or removing the entry ends the wait.
                exchange.sendResponseHeaders(200, body == HANG ? 1 << 20 : body.length);
                exchange.getResponseBody().write(body == HANG ? new byte[100] : body);
                exchange.getResponseBody().flush();
                for (int i = 0; i < 1000 && files.get(path) == HANG; i++) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            exchange.close();
        });
        // A cached pool gives every exchange its own thread, so one held response does not block
        // the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Queues a download the way the app's link tab does. */
    static void queue(String url, String postUrl, boolean isImage, String cover) {
        VideoInfo info = new VideoInfo();
        info.url = url;
        info.pageUrl = postUrl;
        info.title = "title";
        info.author = "author";
        info.isImage = isImage;
        info.videoCoverSrc = cover;
        DownloadHelper.downloadMedia(info);
    }

    /** Stops the server and drops every download (unseen by the screens), so the next test starts with an empty Fetch. */
    static void end() throws InterruptedException {
        MyApplication.foregroundActivity = null;
        MyApplication.getFetch().getDownloadsInGroup(DownloadAdapter.GROUP_ID, downloads -> {
            for (Download download : downloads) {
                MyApplication.getFetch().remove(download.getId());
            }
        });
        idle();
        files.clear();
        hits.clear();
        // FileProvider keeps the folders it first read in a static cache, and each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A mono 16-bit PCM WAV of silence; ExoPlayer plays it without a codec. */
    static byte[] wav(int ms) {
        // At 8000 samples per second of 2 bytes each a millisecond is 16 bytes, so wav(500) gives
        // 8000 data bytes behind the 44-byte header.
        int size = 16 * ms;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        // Standard RIFF layout: chunk size 36 plus data size, a 16-byte fmt block with format 1
        // (PCM), 1 channel, 8000 Hz, 16000 bytes per second, 2-byte frames of 16 bits, then the
        // data length; samples stay zero.
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(size);
        return wav.array();
    }
}
