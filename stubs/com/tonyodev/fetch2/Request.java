// Small working replacement for the Fetch2 download manager (com.tonyodev.fetch2): what to download where.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

import java.util.HashMap;

public class Request {
    final String url;
    final String file;
    int groupId;
    /**
     * Stored but never read by this stub's Fetch, so downloads run in the order enqueued, unlike
     * Fetch2, which orders its queue by priority.
     */
    Priority priority = Priority.NORMAL;
    /**
     * Also never read here, so downloads start on any network, unlike Fetch2, which holds them
     * until the allowed network is available.
     */
    NetworkType networkType = NetworkType.ALL;
    Extras extras = new Extras(new HashMap<>());

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public int getId() {
        return url.hashCode() * 31 + file.hashCode();
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }
}
