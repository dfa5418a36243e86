package com.tallatia.fbvideodownloader.download;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.adapter.DownloadAdapter;
import com.tallatia.fbvideodownloader.app.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.ads.FileRecord;
import common.Constants;

/**
 * The tests' stand-in for Facebook: an HTTPS server on 127.0.0.1 (self-signed key made here, all
 * certificates trusted by the test) serving the pages and media the tests put in {@link #pages},
 * plus helpers to start MainActivity and wait for worker threads.
 */
public class Web {
    /**
     * Path to body; a path missing here answers 404. {@link #SLOW} is sent in three parts with
     * pauses, so that a progress report comes between them.
     */
    public static final Map<String, byte[]> pages = new ConcurrentHashMap<>();
    /**
     * 65536 zero bytes. The handler compares by identity, so only this array, not an equal copy,
     * is sent slowly.
     */
    public static final byte[] SLOW = new byte[64 * 1024];
    /**
     * Bound to a port the system picks and kept for the whole process.
     */
    static HttpsServer server;
    static HttpServer plainServer;
    /**
     * The controller of the activity the last main() built. Tests use it for newIntent, lifecycle
     * calls and recreate.
     */
    public static ActivityController<MainActivity> controller;

    /** The served address of a path, e.g. url("/facebook.com/page"). */
    public static String url(String path) throws Exception {
        if (server == null) {
            start();
        }
        trustAll();
        // The port is read from the bound address, since the server asked for port 0.
        return "https://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The plain-HTTP address of a path, served from the same {@link #pages} (without the slow parts). */
    public static String httpUrl(String path) throws Exception {
        if (plainServer == null) {
            // Made on the first call and bound to a free port. Unknown paths answer 404 with
            // length -1, meaning no body.
            plainServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            plainServer.createContext("/", exchange -> {
                byte[] body = pages.get(exchange.getRequestURI().getPath());
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            });
            // The cached pool lets requests run in parallel rather than one at a time.
            plainServer.setExecutor(Executors.newCachedThreadPool());
            plainServer.start();
        }
        return "http://127.0.0.1:" + plainServer.getAddress().getPort() + path;
    }

    public static void page(String path, String body) {
        pages.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    static void start() throws Exception {
        File dir = Files.createTempDirectory("web").toFile();
        File keys = new File(dir, "keys.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "web", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).start();
        // Its output is read to the end before waitFor, so the process cannot stall on a full
        // pipe.
        keytool.getInputStream().readAllBytes();
        keytool.waitFor();
        // The store is loaded back and its key offered through the server's TLS context. The
        // server needs no trust managers of its own.
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, "secret".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/", exchange -> {
            byte[] body = pages.get(exchange.getRequestURI().getPath());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    // Sends 1024 bytes, waits 700 ms, sends 16384 more to reach offset 17408,
                    // waits 1500 ms, then sends the last 48128 bytes (65536 − 17408).
                    if (body == SLOW) {
                        out.write(body, 0, 1024);
                        out.flush();
                        sleep(700);
                        out.write(body, 1024, 16384);
                        out.flush();
                        sleep(1500);
                        out.write(body, 17408, body.length - 17408);
                    } else {
                        out.write(body);
                    }
                }
            }
            // Closes the exchange for 404 answers as well as for sent bodies.
            exchange.close();
        });
        // Each request gets its own thread, so a SLOW transfer with 2.2 s of pauses does not hold
        // up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Trusts every certificate and host name (set on each use: between tests the JDK's defaults come back). */
    static void trustAll() throws Exception {
        // The empty trust checks accept any chain. Only connections made through
        // HttpsURLConnection take these defaults.
        SSLContext trustAll = SSLContext.getInstance("TLS");
        trustAll.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String type) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(trustAll.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
    }

    /** A page in the handleServerJS shape: one VideoConfig instance with hd_src and sd_src. */
    public static String configPage(String hd, String sd) {
        // Title "Cat - Funny - Clip | Facebook" and og:title "Alice", with one VideoConfig entry
        // at 1280x720.
        return "<html><head><title id=\"pageTitle\">Cat - Funny - Clip | Facebook</title>\n"
                + "<meta property=\"og:title\" content=\"Alice\" />\n</head><body><script>handleServerJS({\"instances\":"
                + "[[\"x\",[\"VideoConfig\"],[{\"videoData\":[{\"hd_src\":\"" + hd + "\",\"sd_src\":\"" + sd
                + "\",\"original_width\":\"1280\",\"original_height\":\"720\"}]}]]]});</script></body></html>\n";
    }

    /**
     * A page in the attachment (Relay) shape: a story attachment whose Video media carries a DASH
     * manifest with the given video streams (label, class, URL triples) and one audio stream.
     */
    public static String relayPage(String audio, String... video) {
        // The varargs are read three at a time (label, class, URL), so their count must be a
        // multiple of three.
        StringBuilder mpd = new StringBuilder("<MPD><Period><AdaptationSet>");
        for (int i = 0; i < video.length; i += 3) {
            mpd.append("<Representation mimeType='video/mp4' FBQualityLabel='").append(video[i]).append("' FBQualityClass='")
                    .append(video[i + 1]).append("'><BaseURL>").append(video[i + 2]).append("</BaseURL></Representation>");
        }
        mpd.append("</AdaptationSet><AdaptationSet><Representation mimeType='audio/mp4'><BaseURL>").append(audio)
                .append("</BaseURL></Representation></AdaptationSet></Period></MPD>");
        // The manifest is placed inside a JSON string. It uses single quotes so that nothing needs
        // escaping there.
        String media = "{\"__typename\":\"Video\",\"thumbnailImage\":{\"uri\":\"https://127.0.0.1/cover.jpg\"},"
                + "\"name\":\"Dog video\",\"dash_manifest\":\"" + mpd + "\",\"original_width\":1280,\"original_height\":720}";
        // og:title is "Bob". ExtractorTest edits the text after {"attachments":[ to put another
        // attachment before this one.
        return "<html><head><meta property=\"og:title\" content=\"Bob\" />\n</head><body><script>requireLazy(function(){"
                + "s.handleWithCustomApplyEach(ScheduledApplyEach,{\"require\":[[\"RelayPrefetchedStreamCache\",\"next\",[],"
                + "[\"adp\",{\"__bbox\":{\"result\":{\"data\":{\"node\":{\"comet_sections\":{\"content\":{\"story\":"
                + "{\"attachments\":[{\"style_type_renderer\":{\"attachment\":{\"media\":" + media
                + "}}}]}}}}}}}}]]]});});</script></body></html>\n";
    }

    /**
     * MainActivity as a returning user sees it (intro done), with the main looper idle. The app's
     * statics that outlive a test (one process runs them all) are set back first.
     */
    public static MainActivity main() {
        // AppIntro false skips the intro. The statics are reset because one process runs every
        // test and they would otherwise carry over from the last.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit()
                .putBoolean("AppIntro", false).commit();
        MainActivity.clipboardUrl = "";
        Constants.shouldReload = false;
        MyApplication.dbHelper = null;
        Constants.urlToLoad = "https://m.facebook.com/";
        // setup runs the activity through create, start, resume and visible. The idle after it
        // drains the work that was posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** The downloads tab's row or saved record for this media link, or null. */
    public static Object shown(MainActivity main, String url) {
        // A running download matches on its task URL and a saved record on videoUrl. The first
        // match in list order is returned; header strings never match.
        for (Object item : main.downloadTab.adapter.items) {
            if (item instanceof DownloadAdapter.DownloadItem && ((DownloadAdapter.DownloadItem) item).task.getUrl().equals(url)
                    || item instanceof FileRecord && ((FileRecord) item).videoUrl.equals(url)) {
                return item;
            }
        }
        return null;
    }

    /** The texts of the shown text views under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also checks ancestors, so text inside a hidden parent is left out. Order is
        // depth-first, with a parent before its children.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (worker threads post their results to it). */
    public static boolean await(BooleanSupplier condition) {
        // 750 rounds with 20 ms sleeps give at least 15 s before returning false. Each round idles
        // first, so a condition already met returns without sleeping.
        for (int i = 0; i < 750; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return false;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException clears.
            Thread.currentThread().interrupt();
        }
    }
}
