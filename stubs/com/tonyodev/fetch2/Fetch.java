// Small working replacement for the Fetch2 download manager (com.tonyodev.fetch2): downloads files over HTTP(S).
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * The download list and the worker threads belong to the process and outlive close(): downloads go on
 * and report to the listeners of the newest instance, until a new one replaces it. Listener and Func calls run on the main looper.
 */
public class Fetch {
    private static final Object LOCK = new Object();
    private static final Map<Integer, Download> DOWNLOADS = new LinkedHashMap<>();
    private static ExecutorService executor;
    private static volatile Fetch current;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final Downloader downloader;
    private volatile boolean closed;

    private Fetch(FetchConfiguration configuration) {
        downloader = configuration.downloader;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "fetch-download");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    public static class Impl {
        /** The shared instance; a new one once it has been closed. */
        public static Fetch getInstance(FetchConfiguration configuration) {
            synchronized (LOCK) {
                if (current == null || current.closed) {
                    current = new Fetch(configuration);
                }
                return current;
            }
        }
    }

    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        synchronized (LOCK) {
            Download old = DOWNLOADS.get(request.getId());
            if (old != null && (old.status == Status.QUEUED || old.status == Status.DOWNLOADING)) {
                post(func2, Error.REQUEST_ALREADY_EXIST);
                return this;
            }
            Download download = new Download(request);
            DOWNLOADS.put(download.id, download);
            Download added = download.copy();
            emit(listener -> listener.onAdded(added));
            change(download.id, Status.QUEUED, (listener, queued) -> listener.onQueued(queued, false), Status.ADDED);
            post(func, request);
        }
        return this;
    }

    public Fetch pause(int id) {
        change(id, Status.PAUSED, FetchListener::onPaused, Status.QUEUED, Status.DOWNLOADING);
        return this;
    }

    public Fetch resume(int id) {
        change(id, Status.QUEUED, FetchListener::onResumed, Status.PAUSED);
        return this;
    }

    public Fetch retry(int id) {
        change(id, Status.QUEUED, (listener, download) -> listener.onQueued(download, false), Status.FAILED, Status.CANCELLED);
        return this;
    }

    /** Drops the download from the list; the file stays. */
    public Fetch remove(int id) {
        change(id, Status.REMOVED, FetchListener::onRemoved, Status.values());
        return this;
    }

    public Fetch getDownloadsInGroup(int id, Func<List<Download>> func) {
        List<Download> downloads = new ArrayList<>();
        synchronized (LOCK) {
            for (Download download : DOWNLOADS.values()) {
                if (download.group == id) {
                    downloads.add(download.copy());
                }
            }
        }
        post(func, downloads);
        return this;
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    public void close() {
        // This stub only sets the flag, so running downloads go on and later calls still work.
        // Fetch2's close releases the instance's resources, and calls made on a closed instance
        // throw.
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Moves a download in one of the from states to the given state and posts the event before its worker
     * can post any. Any running worker stops, as its job number is no longer the download's.
     */
    private Download change(int id, Status to, BiConsumer<FetchListener, Download> event, Status... from) {
        synchronized (LOCK) {
            Download download = DOWNLOADS.get(id);
            if (download == null || !Arrays.asList(from).contains(download.status)) {
                return null;
            }
            download.status = to;
            download.error = Error.NONE;
            int job = ++download.job;
            if (to == Status.REMOVED) {
                DOWNLOADS.remove(id);
            }
            Download copy = download.copy();
            emit(listener -> event.accept(listener, copy));
            if (to == Status.QUEUED) {
                executor.execute(() -> run(download, job));
            }
            return copy;
        }
    }

    private void run(Download download, int job) {
        if (!step(download, job, Status.DOWNLOADING, Error.NONE, (listener, d) -> listener.onStarted(d, Collections.emptyList(), 1))) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            File file = new File(download.file);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long offset = download.downloaded > 0 && file.exists() ? file.length() : 0;
            Map<String, String> headers = new HashMap<>();
            if (offset > 0) {
                headers.put("Range", "bytes=" + offset + "-");
            }
            connection = downloader.execute(new Downloader.ServerRequest(download.url, headers));
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                Error error = code == 404 ? Error.HTTP_NOT_FOUND : Error.REQUEST_NOT_SUCCESSFUL;
                IOException e = new IOException("HTTP " + code + " for " + download.url);
                step(download, job, Status.FAILED, error, (listener, d) -> listener.onError(d, error, e));
                return;
            }
            boolean append = code == 206;
            long length = connection.getContentLengthLong();
            synchronized (LOCK) {
                download.downloaded = append ? offset : 0;
                download.total = length < 0 ? -1 : length + download.downloaded;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[16384];
                long last = System.nanoTime();
                long lastBytes = download.downloaded;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    synchronized (LOCK) {
                        if (download.job != job) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        download.downloaded += n;
                        long now = System.nanoTime();
                        if (now - last >= 500_000_000L) {
                            long bytesPerSecond = (download.downloaded - lastBytes) * 1_000_000_000L / (now - last);
                            long eta = download.total > 0 && bytesPerSecond > 0
                                    ? (download.total - download.downloaded) * 1000 / bytesPerSecond : -1;
                            last = now;
                            lastBytes = download.downloaded;
                            Download copy = download.copy();
                            emit(listener -> listener.onProgress(copy, eta, bytesPerSecond));
                        }
                    }
                }
            }
            step(download, job, Status.COMPLETED, Error.NONE, FetchListener::onCompleted);
        } catch (IOException e) {
            step(download, job, Status.FAILED, Error.UNKNOWN, (listener, d) -> listener.onError(d, Error.UNKNOWN, e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** A worker's move to the given state, unless a pause or remove has ended its job. */
    private boolean step(Download download, int job, Status to, Error error, BiConsumer<FetchListener, Download> event) {
        synchronized (LOCK) {
            if (download.job != job) {
                return false;
            }
            download.status = to;
            download.error = error;
            if (to == Status.COMPLETED) {
                download.total = download.downloaded;
            }
            Download copy = download.copy();
            emit(listener -> event.accept(listener, copy));
            return true;
        }
    }

    /** Posts the event to the listeners of the newest instance when it runs, closed or not. */
    private static void emit(Consumer<FetchListener> event) {
        Fetch fetch = current;
        if (fetch != null) {
            fetch.main.post(() -> {
                for (FetchListener listener : current.listeners) {
                    event.accept(listener);
                }
            });
        }
    }

    private <R> void post(Func<R> func, R result) {
        if (func != null) {
            main.post(() -> func.call(result));
        }
    }
}
