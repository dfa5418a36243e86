/*
 * Dialog button handler that starts the given URL over as a fresh download. It copies the URL to
 * the clipboard, asks MainActivity to start a download for it, and then removes the existing
 * download by its id through the adapter's listener. The adapter's context must be a MainActivity
 * and its listener a Constants, or the casts throw.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.tallatia.fbvideodownloader.activity.MainActivity;

import common.Constants;

public final class CopyLinkDialogListener implements DialogInterface.OnClickListener {
    public final DownloadAdapter adapter;
    public final String url;
    public final DownloadAdapter.DownloadItem item;

    public CopyLinkDialogListener(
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
            // The clipboard step sits in its own try, so a failure there is printed and the
            // download still starts and the old entry is still removed.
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
