package com.tallatia.fbvideodownloader.adapter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.nexa.fbvideodownloader.R;

import java.util.Objects;

import callback.DownloadListener;
import com.tonyodev.fetch2core.Extras;

import common.Constants;

/**
 * Click handler that either asks whether to re-parse the post or retries the download at once.
 */
public final class ParseClickListener
    implements View.OnClickListener
{

    public ParseClickListener(DownloadAdapter downloadadapter, DownloadAdapter.DownloadViewHolder downloadviewholder, Extras parammap, DownloadAdapter.DownloadItem downloaditem)
    {
        adapter = downloadadapter;
        holder = downloadviewholder;
        extras = parammap;
        item = downloaditem;
    }

    public final void onClick(View view)
    {
        DownloadAdapter downloadadapter = adapter;
        DownloadAdapter.DownloadViewHolder downloadviewholder = holder;
        Extras parammap = extras;
        DownloadAdapter.DownloadItem downloaditem = item;
        Objects.requireNonNull(downloadadapter);
        // The action button is re-enabled on every click, before either path runs.
        downloadviewholder.actionButton.setEnabled(true);
        String postUrl = parammap.getString("facebookPostURL", "");
        // A non-empty post URL gets a dialog offering parse or retry. Without one there is nothing
        // to parse, so the download is retried directly.
        if (!postUrl.equalsIgnoreCase(""))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(downloadadapter.context)
                    .setTitle(downloadadapter.context.getString(R.string.unknown));
            builder.setMessage(downloadadapter.context.getString(R.string.unknown_error_retry));
            builder.setPositiveButton(R.string.parse, new CopyUrlDialogListener(downloadadapter, postUrl, downloaditem))
                    .setNegativeButton(R.string.retry, new RetryDialogClickListener(downloadadapter, downloaditem, 0))
                    .show();
        } else
        {
            DownloadListener downloadlistener = downloadadapter.listener;
            // The adapter's listener must be a Constants instance, or the cast throws
            // ClassCastException.
            int id = downloaditem.task.getId();
            ((Constants) downloadlistener).retryDownload(id);
        }
    }

    public final DownloadAdapter adapter;
    public final DownloadAdapter.DownloadViewHolder holder;
    public final Extras extras;
    public final DownloadAdapter.DownloadItem item;
}
