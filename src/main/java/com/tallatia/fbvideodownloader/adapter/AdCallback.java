/*
 * Reacts to an interstitial ad's full-screen events for one file record. Whether the ad is
 * dismissed or fails to show, the record is then shared through the adapter, so sharing follows
 * the ad attempt either way.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.ads.FileRecord;

public class AdCallback extends FullScreenContentCallback {
    public final DownloadAdapter adapter;
    public final FileRecord item;

    public AdCallback(DownloadAdapter downloadAdapter, FileRecord fileRecord) {
        this.adapter = downloadAdapter;
        this.item = fileRecord;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        Log.d("SplashActivity", "The ad was dismissed.");
        this.adapter.shareFile(this.item);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("SplashActivity", "The ad failed to show.");
        this.adapter.shareFile(this.item);
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        // Drops the adapter's reference once the ad has shown. The next delete that reaches the
        // show step then sees null and loads a fresh ad.
        this.adapter.interstitialAd = null;
        Log.d("SplashActivity", "The ad was shown.");
    }
}
