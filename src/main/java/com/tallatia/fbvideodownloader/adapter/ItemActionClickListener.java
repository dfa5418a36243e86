/*
 * Click handler for a row's action button. Type 0 asks the adapter's listener to retry the
 * download, and any other type resumes it through the shared Fetch instance. Both paths enable the
 * action button first and use the item's task id.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.view.View;

import com.tallatia.fbvideodownloader.app.MyApplication;

import common.Constants;

public final class ItemActionClickListener implements View.OnClickListener {
    public final int type;

    public final DownloadAdapter adapter;
    public final DownloadAdapter.DownloadViewHolder holder;
    public final DownloadAdapter.DownloadItem item;

    public ItemActionClickListener(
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
                ((Constants) adapter.listener).retryDownload(item.task.getId());
                break;
            default:
                holder.actionButton.setEnabled(true);
                // Resuming calls Fetch directly, so it does not pass through the adapter's
                // listener.
                MyApplication.getFetch().resume(item.task.getId());
                break;
        }
    }
}
