/*
 * Dialog button handler shared by download dialogs and the app rating dialog, with type deciding
 * how the two untyped objects are read. Type 0 retries a download with the owner as a
 * DownloadAdapter, and type 1 removes one with the owner as a PopupMenuListener. Any other type
 * treats the owner as the rating view and the item as the rating fragment. From those it stores
 * the preference that stops the rating dialog, then sends either feedback or a rating to the
 * fragment's listener.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.content.DialogInterface;

import com.hosseiniseyro.apprating.AppRatingDialog;
import com.hosseiniseyro.apprating.AppRatingDialogFragment;
import com.hosseiniseyro.apprating.AppRatingDialogView;
import com.hosseiniseyro.apprating.PreferenceHelper;
import com.hosseiniseyro.apprating.listener.RatingDialogListener;

import common.Constants;

public final class MultiActionDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public final Object owner;
    public final Object item; // DownloadItem or RatingDialog

    public MultiActionDialogClickListener(final Object owner, final Object item, final int type) {
        this.type = type;

        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The owner and item are cast to fit the type, so a mismatched pair throws a
        // ClassCastException on click.
        switch (type) {
            case 0:
                ((Constants) ((DownloadAdapter) owner).listener).retryDownload(((DownloadAdapter.DownloadItem) item).task.getId());
                break;
            case 1:
                ((Constants) ((PopupMenuListener) owner).adapter.listener).removeDownload(((DownloadAdapter.DownloadItem) item).task.getId());
                break;
            default: {
                final AppRatingDialogView dialogView = (AppRatingDialogView) owner;
                final AppRatingDialogFragment ratingDialog = (AppRatingDialogFragment) item;
                // The rating is truncated to an int, so 3.5 stars becomes 3 before the threshold
                // test.
                final int rating = (int) dialogView.getRateNumber();
                // The preference is stored before the listener is checked, so it is set even when
                // no listener is there to get the result.
                PreferenceHelper.setAgreeShowDialog(ratingDialog.getContext(), false);
                final AppRatingDialog.Builder.Data data = ratingDialog.data;
                // Low ratings ask for feedback, higher ones are reported as a rating
                if (rating <= data.feedbackThreshold) {
                    final String comment = dialogView.getComment();
                    final RatingDialogListener listener = ratingDialog.getListener();
                    if (listener != null) {
                        listener.sendFeedbackEmail(rating, comment);
                    }
                } else {
                    final RatingDialogListener listener = ratingDialog.getListener();
                    if (listener != null) {
                        listener.rateOnPlayStore(rating);
                    }
                }
                break;
            }
        }
    }
}
