/*
 * Handles the full-screen ad on the intro screen and moves on to the main screen however the ad
 * ends. It shares state with IntroActivity through that activity's interstitialAd field and
 * through the PREFS preferences file, whose AppIntro flag it sets to false before leaving.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.tallatia.fbvideodownloader.activity.IntroActivity;
import com.tallatia.fbvideodownloader.activity.MainActivity;

public class IntroAdCallback extends FullScreenContentCallback {
    public final IntroActivity activity;

    public IntroAdCallback(IntroActivity activity) {
        this.activity = activity;
    }

    /**
     * Dismissal and failure follow the same path: clear AppIntro, open MainActivity, then finish
     * so Back does not return here.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("SplashActivity", "The ad was dismissed.");
        SharedPreferences prefs = activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("AppIntro", false);
        // apply writes asynchronously, so MainActivity may start before the value reaches disk,
        // although in-memory reads already see it.
        edit.apply();
        Intent i = new Intent(activity, MainActivity.class);
        activity.startActivity(i);
        activity.finish();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("SplashActivity", "The ad failed to show.");
        SharedPreferences prefs = activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("AppIntro", false);
        edit.apply();
        Intent i = new Intent(activity, MainActivity.class);
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * Clears the stored ad as soon as it is on screen; the later callbacks do not need it.
     */
    @Override
    public void onAdShowedFullScreenContent() {
        activity.interstitialAd = null;
        Log.d("SplashActivity", "The ad was shown.");
    }
}
