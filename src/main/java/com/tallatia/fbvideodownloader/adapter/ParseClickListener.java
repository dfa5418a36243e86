package com.tallatia.fbvideodownloader.adapter;

import android.view.View;

import androidx.appcompat.app.b_2;

import com.nexa.fbvideodownloader.R;

import java.util.Objects;

import callback.DownloadListener;
import fragment.Constants;
import params.ParamMap;

/**
 * Click handler that either asks whether to re-parse the post or retries the download at once.
 */
public final class ParseClickListener
    implements View.OnClickListener
{

    public ParseClickListener(DownloadAdapter downloadadapter, DownloadAdapter.DownloadViewHolder downloadviewholder, ParamMap parammap, DownloadAdapter.DownloadItem downloaditem)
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
        ParamMap parammap = extras;
        DownloadAdapter.DownloadItem downloaditem = item;
        Objects.requireNonNull(downloadadapter);
        // The action button is re-enabled on every click, before either path runs.
        downloadviewholder.actionButton.setEnabled(true);
        String postUrl = parammap.getString("facebookPostURL", "");
        // A non-empty post URL gets a dialog offering parse or retry. Without one there is nothing
        // to parse, so the download is retried directly.
        if (!postUrl.equalsIgnoreCase(""))
        {
            b_2.a_2 builder = new b_2.a_2(downloadadapter.context)
                    .setTitle(downloadadapter.context.getString(R.string.unknown));
            builder.a.f = downloadadapter.context.getString(R.string.unknown_error_retry);
            builder.setPositiveButton(R.string.parse, new CopyUrlDialogListener(downloadadapter, postUrl, downloaditem))
                    .setNegativeButton(R.string.retry, new RetryDialogClickListener(downloadadapter, downloaditem, 0))
                    .e();
        } else
        {
            DownloadListener downloadlistener = downloadadapter.listener;
            // The adapter's listener must be a Constants instance, or the cast throws
            // ClassCastException.
            int id = downloaditem.download.getId();
            ((Constants) downloadlistener).retryDownload(id);
        }
    }

    public final DownloadAdapter adapter;
    public final DownloadAdapter.DownloadViewHolder holder;
    public final ParamMap extras;
    public final DownloadAdapter.DownloadItem item;
}
