// Stand-in for Google Mobile Ads: full-screen ad events (shown, then dismissed).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenContentCallback {

    /** What showing a full-screen ad reports here: shown, then dismissed, each on the main looper. */
    public static void showAndDismiss(FullScreenContentCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
        main.post(() -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    public void onAdDismissedFullScreenContent() {
    }

    /**
     * Never called here, as showAndDismiss cannot fail; the real SDK reports show failures here.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
