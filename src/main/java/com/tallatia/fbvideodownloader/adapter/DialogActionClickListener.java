/*
 * Dialog button handler that removes a download by its task id. The type tells it what kind of
 * owner it holds: 0 means the owner is a DownloadAdapter, and any other value means a
 * PopupMenuListener, whose adapter is used. Either way the adapter's listener must be a Constants.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.content.DialogInterface;

import common.Constants;

public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public final Object owner;
    public final DownloadAdapter.DownloadItem item;

    public DialogActionClickListener(final Object owner, final DownloadAdapter.DownloadItem item, final int type) {
        this.type = type;

        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The owner is cast to match the type, so a type that does not fit the stored owner throws
        // a ClassCastException when the button is pressed.
        switch (type) {
            case 0:
                ((Constants) ((DownloadAdapter) owner).listener).removeDownload(item.task.getId());
                break;
            default:
                ((Constants) ((PopupMenuListener) owner).adapter.listener).removeDownload(item.task.getId());
                break;
        }
    }
}
