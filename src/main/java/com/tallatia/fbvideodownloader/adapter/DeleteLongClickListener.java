/*
 * Long-press handler for a download row that asks the user to confirm before deleting. The dialog
 * names the file by the last path segment of the task's file path. Confirming goes to
 * DialogActionClickListener with type 0, which removes the download through the adapter's
 * listener, and cancelling only closes the dialog.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.nexa.fbvideodownloader.R;

public final class DeleteLongClickListener implements View.OnLongClickListener {
    public final DownloadAdapter adapter;
    public final DownloadAdapter.DownloadItem item;

    public DeleteLongClickListener(
            final DownloadAdapter adapter,
            final DownloadAdapter.DownloadItem item
    ) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(final View view) {
        final Uri uri = Uri.parse(item.task.getFile());
        final AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        // The file path is parsed as a Uri only to take its last segment, so a path such as
        // /videos/clip.mp4 shows clip.mp4.
        final String message = adapter.context.getString(R.string.delete_title, uri.getLastPathSegment());
        builder.setMessage(message);
        builder.setPositiveButton(R.string.delete, new DialogActionClickListener(adapter, item, 0))
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Returning true consumes the long press, so the row's normal click does not also fire.
        return true;
    }
}
