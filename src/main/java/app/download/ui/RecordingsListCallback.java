/*
 * Puts the downloads Fetch returns for the adapter's group at the top of the RecordingsFragment
 * list, under the downloading header, and makes the list visible. An empty result changes nothing.
 */
package app.download.ui;

import android.view.View;

import com.tonyodev.fetch2core.Func;
import app.comparators.RecordingComparator;
import com.tonyodev.fetch2.Download;

import com.tallatia.fbvideodownloader.adapter.DownloadAdapter;
import com.nexa.fbvideodownloader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecordingsListCallback implements Func<List<Download>> {
    public final RecordingsFragment fragment;
    public RecordingsListCallback(RecordingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(List<Download> recordings) {
        // The copy lets the list be sorted without changing the list Fetch passed in.
        ArrayList<Download> downloads = new ArrayList<Download>(recordings);
        if (downloads.size() > 0) {
            fragment.mRecyclerView.setVisibility(View.VISIBLE);
            fragment.emptyView.setVisibility(View.GONE);
            DownloadAdapter downloadAdapter = fragment.adapter;
            if (downloads.size() > 0 && !downloadAdapter.items.contains(downloadAdapter.context.getString(R.string.downloading_))) {
                // The header goes at index 0 so this section sits above the completed header and
                // its rows.
                downloadAdapter.items.add(0, downloadAdapter.context.getString(R.string.downloading_));
            }
            int headerIndex = downloadAdapter.items.indexOf(downloadAdapter.context.getString(R.string.downloading_));
            Collections.sort(downloads, RecordingComparator.INSTANCE);
            for (Download download : downloads) {
                DownloadAdapter.DownloadItem row = new DownloadAdapter.DownloadItem();
                row.id = download.getId();
                row.task = download;
                // Each row is inserted right after the header, so the rows end up in reverse
                // comparator order: sorted A, B, C yields header, C, B, A.
                downloadAdapter.items.add(headerIndex + 1, row);
            }
            downloadAdapter.notifyDataSetChanged();
        }
    }
}
