// Small working replacement for the android-app-rating library: the host's rating callbacks.
package com.hosseiniseyro.apprating.listener;

/**
 * Implemented by the activity that shows the rating dialog. The submit button reports the rating
 * to rateOnPlayStore from the threshold on and to sendFeedbackEmail below it.
 */
public interface RatingDialogListener {
    void rateOnPlayStore(int ratingsValue);

    void sendFeedbackEmail(int ratingsValue, String comment);

    void onNegativeButtonClicked();

    void remindRatingLater();
}
