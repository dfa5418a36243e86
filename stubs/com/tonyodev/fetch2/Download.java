// Small working replacement for the Fetch2 download manager (com.tonyodev.fetch2): a download's state (listeners get copies).
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

public class Download {
    final int id;
    final String url;
    final String file;
    final int group;
    final Extras extras;
    final long created;
    Status status = Status.ADDED;
    Error error = Error.NONE;
    long downloaded;
    long total = -1;
    int job;

    Download(Request request) {
        this(request.getId(), request.url, request.file, request.groupId, request.extras, System.currentTimeMillis());
    }

    private Download(int id, String url, String file, int group, Extras extras, long created) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.group = group;
        this.extras = extras;
        this.created = created;
    }

    Download copy() {
        Download copy = new Download(id, url, file, group, extras, created);
        copy.status = status;
        copy.error = error;
        copy.downloaded = downloaded;
        copy.total = total;
        return copy;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public Extras getExtras() {
        return extras;
    }

    /** When the download was enqueued, in ms since the epoch. */
    public long getCreated() {
        return created;
    }

    public Status getStatus() {
        return status;
    }

    /** Percent done, or -1 while the size is unknown. */
    public int getProgress() {
        return total <= 0 ? -1 : (int) (downloaded * 100 / total);
    }
}
