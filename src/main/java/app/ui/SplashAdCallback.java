/*
 * Moves from the splash screen to MainActivity once its full-screen ad is done, whether the ad was
 * dismissed or failed to show. When the ad is shown, it clears the activity's interstitialAd
 * reference, so the activity no longer holds the ad while it is on screen.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.activity.SplashActivity;

public class SplashAdCallback extends FullScreenContentCallback {
    public final SplashActivity activity;

    public SplashAdCallback(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Dismissal and failure both open MainActivity and finish the splash, so Back does not return
     * here.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("SplashActivity", "The ad was dismissed.");
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("SplashActivity", "The ad failed to show.");
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // The field is cleared as soon as the ad appears, before the user dismisses it.
        activity.interstitialAd = null;
        Log.d("SplashActivity", "The ad was shown.");
    }
}
