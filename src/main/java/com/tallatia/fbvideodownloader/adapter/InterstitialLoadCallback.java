/*
 * Receives the result of an interstitial ad load for the adapter. On success the ad is stored on
 * the adapter and shown at once over the foreground activity. On failure the message is logged and
 * the stored ad is cleared, so a later delete loads again.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tallatia.fbvideodownloader.app.MyApplication;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final DownloadAdapter adapter;

    public InterstitialLoadCallback(DownloadAdapter downloadAdapter) {
        this.adapter = downloadAdapter;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.i("SplashActivity", loadAdError.getMessage());
        this.adapter.interstitialAd = null;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public void onAdLoaded(InterstitialAd interstitialAd) {
        this.adapter.interstitialAd = interstitialAd;
        Log.i("SplashActivity", "onAdLoaded");
        this.adapter.interstitialAd.show(MyApplication.foregroundActivity);
    }
}
