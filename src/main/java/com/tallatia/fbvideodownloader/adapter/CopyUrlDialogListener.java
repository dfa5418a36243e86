/*
 * Dialog button handler that puts the URL on the clipboard, starts a new download for it in
 * MainActivity, and removes the item's current download by id. The adapter's context has to be a
 * MainActivity and its listener a Constants for the casts at the end to succeed.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.tallatia.fbvideodownloader.activity.MainActivity;

import common.Constants;

public final class CopyUrlDialogListener implements DialogInterface.OnClickListener {
    public final DownloadAdapter adapter;
    public final String url;
    public final DownloadAdapter.DownloadItem item;

    public CopyUrlDialogListener(
            final DownloadAdapter adapter,
            final String url,
            final DownloadAdapter.DownloadItem item
    ) {
        this.adapter = adapter;
        this.item = item;
        this.url = url;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Copy the link to the clipboard
        try {
            // A null clipboard service is skipped, and any exception from the copy is printed, so
            // the restart below runs either way.
            final ClipboardManager clipboard = (ClipboardManager) adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData clip = ClipData.newPlainText("downloader_for_facebook", url);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        ((MainActivity) adapter.context).startDownload(url);
        ((Constants) adapter.listener).removeDownload(item.task.getId());
    }
}
