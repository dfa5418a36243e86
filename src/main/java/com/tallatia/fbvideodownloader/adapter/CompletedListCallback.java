/*
 * Fetch calls this with the list of completed downloads, and it moves the finished download into
 * the adapter's completed section. It adds the completed header at the top if it is missing,
 * inserts the record right under the header, and picks a refresh that matches how many rows
 * changed. It then scrolls to the new row.
 */
package com.tallatia.fbvideodownloader.adapter;

import com.nexa.fbvideodownloader.R;

import java.util.List;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2core.Func;

public final class CompletedListCallback implements Func<List<Download>> {
    public final DownloadAdapter adapter;
    public final String outputPath;
    public final Download download;

    public CompletedListCallback(
            final DownloadAdapter adapter,
            final String outputPath,
            final Download download
    ) {
        this.adapter = adapter;
        this.outputPath = outputPath;
        this.download = download;
    }

    @Override
    public final void call(final List<Download> completed) {
        // An exception from any step is printed and not rethrown, so rows changed before the
        // failure stay changed.
        try {
            final int topPosition = 0;
            boolean hasChanges = false;

            // With an empty completed list, the row at position 0 is removed before the header
            // check runs.
            if (completed.size() == 0) {
                adapter.items.remove(topPosition);
                adapter.notifyItemRemoved(topPosition);
            }

            final String completedKey = adapter.context.getString(R.string.completed);

            // The header text is the key, so this check and the indexOf below depend on the
            // localized completed string.
            if (!adapter.items.contains(completedKey)) {
                adapter.items.add(topPosition, completedKey);
                hasChanges = true;
            }

            // Found again after a possible insert: a header that was just added sits at 0, while
            // an existing header may sit lower, for example at 3, which puts the record at 4.
            final int completedIndex = adapter.items.indexOf(completedKey);

            // The record is looked up by outputPath when it is non-empty, otherwise by the download's
            // file path. With the header at 0, the record lands at 1.
            if (outputPath != null && !outputPath.equalsIgnoreCase("")) {
                adapter.items.add(completedIndex + 1, adapter.database.getRecord(outputPath));
            } else {
                adapter.items.add(completedIndex + 1, adapter.database.getRecord(download.getFile()));
            }

            // A new header means two rows were added, so one insert notice would not be enough and
            // the whole list is refreshed; otherwise only the record's slot, completedIndex + 1,
            // is announced.
            if (hasChanges) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemInserted(completedIndex + 1);
            }

            adapter.layoutManager.scrollToPosition(completedIndex + 1);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }
}
