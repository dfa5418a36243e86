/*
 * Click handler for a row's option control, with one of three behaviours chosen by type. Type 0
 * resumes and the default type pauses, both through the shared Fetch instance. Type 1 handles a
 * download that needs retrying: when a post URL was stored in the task's extras, it lets the user
 * parse that post again or retry the same download, and without one it retries at once.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

import common.Constants;

public final class ItemOptionClickListener implements View.OnClickListener {
    public final int type;

    public final DownloadAdapter adapter;
    public final DownloadAdapter.DownloadViewHolder holder;
    public final DownloadAdapter.DownloadItem item;

    public ItemOptionClickListener(
            final DownloadAdapter adapter,
            final DownloadAdapter.DownloadViewHolder holder,
            final DownloadAdapter.DownloadItem item,
            final int type
    ) {
        this.type = type;

        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
        switch (type) {
            case 0:
                holder.actionButton.setEnabled(true);
                MyApplication.getFetch().resume(item.task.getId());
                break;
            case 1: {
                holder.actionButton.setEnabled(true);
                // A missing extra falls back to an empty string, so the check below only has to
                // test for empty, in any case.
                final String postUrl = item.task.getExtras().getString("facebookPostURL", "");
                if (!postUrl.equalsIgnoreCase("")) {
                    // Offer to parse the post again or to retry the download
                    final AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context)
                            .setTitle(adapter.context.getString(R.string.unknown));
                    final String message = adapter.context.getString(R.string.parse_again);
                    builder.setMessage(message);
                    // Parse goes to CopyLinkDialogListener, which starts a new download from the
                    // post URL and removes this one, while retry goes to
                    // MultiActionDialogClickListener type 0, which retries this same task id.
                    builder.setPositiveButton(R.string.parse, new CopyLinkDialogListener(adapter, postUrl, item))
                            .setNegativeButton(R.string.retry, new MultiActionDialogClickListener(adapter, item, 0))
                            .show();
                } else {
                    ((Constants) adapter.listener).retryDownload(item.task.getId());
                }
                break;
            }
            default:
                holder.actionButton.setEnabled(true);
                // The pause is the default case, so any type other than 0 or 1 pauses the
                // download.
                MyApplication.getFetch().pause(item.task.getId());
                break;
        }
    }
}
