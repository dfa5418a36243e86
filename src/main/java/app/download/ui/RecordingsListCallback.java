package app.download.ui;

import android.view.View;

import app.callbacks.Consumer;
import app.comparators.RecordingComparator;
import app.downloads.DownloadItem;

import com.tallatia.fbvideodownloader.adapter.DownloadAdapter;
import com.nexa.fbvideodownloader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adds active downloads under the "downloading" header string in the adapter's mixed list of
 * header strings and rows.
 */
public final class RecordingsListCallback implements Consumer {
    public final RecordingsFragment fragment;
    public RecordingsListCallback(RecordingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object o) {
        List recordings = (List) o;
        ArrayList<DownloadItem> downloads = new ArrayList<DownloadItem>(recordings);
        // An empty result leaves the list and view visibility untouched.
        if (downloads.size() > 0) {
            fragment.mRecyclerView.setVisibility(View.VISIBLE);
            fragment.emptyView.setVisibility(View.GONE);
            DownloadAdapter downloadAdapter = fragment.downloadAdapter;
            // The header string is added only once, at the top, so repeated callbacks don't stack
            // headers.
            if (downloads.size() > 0 && !downloadAdapter.items.contains(downloadAdapter.context.getString(R.string.downloading_))) {
                downloadAdapter.items.add(0, downloadAdapter.context.getString(R.string.downloading_));
            }
            int headerIndex = downloadAdapter.items.indexOf(downloadAdapter.context.getString(R.string.downloading_));
            Collections.sort(downloads, RecordingComparator.INSTANCE);
            for (DownloadItem download : downloads) {
                DownloadAdapter.DownloadRow row = new DownloadAdapter.DownloadRow();
                row.key = download.getKey();
                row.download = download;
                // Every row goes in directly below the header, pushing earlier rows down. The rows
                // therefore end up in the reverse of the sorted order.
                downloadAdapter.items.add(headerIndex + 1, row);
            }
            downloadAdapter.a.b();
        }
    }
}
