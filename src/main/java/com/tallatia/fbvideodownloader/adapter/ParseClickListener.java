/*
 * Click handler for a download row's action button. It re-enables the button, then checks the
 * task's extras for a post url. With a post url, it asks the user whether to parse the post again
 * or retry. Without one, the download is retried at once through the listener by task id.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.nexa.fbvideodownloader.R;

import java.util.Objects;

import callback.DownloadListener;
import com.tonyodev.fetch2core.Extras;

import common.Constants;

public final class ParseClickListener
    implements View.OnClickListener
{

    public ParseClickListener(DownloadAdapter downloadAdapter, DownloadAdapter.DownloadViewHolder downloadViewHolder, Extras downloadExtras, DownloadAdapter.DownloadItem downloadItem)
    {
        adapter = downloadAdapter;
        holder = downloadViewHolder;
        extras = downloadExtras;
        item = downloadItem;
    }

    public final void onClick(View view)
    {
        Objects.requireNonNull(adapter);
        holder.actionButton.setEnabled(true);
        String postUrl = extras.getString("facebookPostURL", "");
        // An empty or absent post url (the default is "") leaves nothing to parse again, so only a
        // direct retry is possible.
        if (!postUrl.equalsIgnoreCase(""))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context)
                    .setTitle(adapter.context.getString(R.string.unknown));
            builder.setMessage(adapter.context.getString(R.string.unknown_error_retry));
            builder.setPositiveButton(R.string.parse, new CopyUrlDialogListener(adapter, postUrl, item))
                    .setNegativeButton(R.string.retry, new RetryDialogClickListener(adapter, item, 0))
                    .show();
        } else
        {
            DownloadListener downloadListener = adapter.listener;
            // The listener must be a Constants instance for retryDownload, or the cast throws.
            int id = item.task.getId();
            ((Constants) downloadListener).retryDownload(id);
        }
    }

    public final DownloadAdapter adapter;
    public final DownloadAdapter.DownloadViewHolder holder;
    public final Extras extras;
    public final DownloadAdapter.DownloadItem item;
}
