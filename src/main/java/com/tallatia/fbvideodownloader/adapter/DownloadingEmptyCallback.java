/*
 * Fetch callback that removes the downloading header once a query returns no downloads. It finds
 * the header by its localized text and tells the adapter that the row is gone.
 */
package com.tallatia.fbvideodownloader.adapter;

import java.util.List;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2core.Func;

public final class DownloadingEmptyCallback implements Func<List<Download>> {
    public final DownloadAdapter adapter;

    public DownloadingEmptyCallback(final DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void call(final List<Download> result) {
        if (result.size() == 0) {
            final String downloadingKey = adapter.context.getString(com.nexa.fbvideodownloader.R.string.downloading_);
            // The header must be present when the result is empty, because an index of -1 here
            // would make remove throw.
            final int index = adapter.items.indexOf(downloadingKey);
            adapter.items.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }
}
