/*
 * Receives the result of the load that AdShowRunnable starts when an ad is due but none is cached.
 * A loaded ad is stored in the fragment and shown at once in the foreground activity. A failure
 * clears the fragment's ad and is only logged.
 */
package app.download.ui;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tallatia.fbvideodownloader.app.MyApplication;

public class InterstitialLoadCallback2 extends InterstitialAdLoadCallback {

    public final HomeFragment2 fragment;

    public InterstitialLoadCallback2(HomeFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        Log.i("SplashActivity", adError.getMessage());
        fragment.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        fragment.interstitialAd = interstitialAd;
        Log.i("SplashActivity", "onAdLoaded");
        if (interstitialAd != null) {
            interstitialAd.show(MyApplication.foregroundActivity);
        }
    }
}
