/*
 * Confirm handler for deleting a saved recording that also paces interstitial ads with a countdown
 * kept in AdPreferences. After the delete, a positive count is decremented, and an ad is preloaded
 * when the count reaches zero. At zero or below, the count resets to 4 and the preloaded ad is
 * shown. If no ad is preloaded, one is loaded and then shown by InterstitialLoadCallback.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

import app.ads.AdPreferences;
import app.ads.FileRecord;

public class DownloadDialogListener implements DialogInterface.OnClickListener {
    public final DownloadAdapter adapter;
    public final Context context;
    public final int position;
    public final FileRecord item;

    public DownloadDialogListener(DownloadAdapter downloadAdapter, Context context, int position, FileRecord fileRecord) {
        this.adapter = downloadAdapter;
        this.context = context;
        this.position = position;
        this.item = fileRecord;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        // A failed delete is only logged; the ad countdown still runs and the dialog still closes.
        try {
            DownloadAdapter.deleteRecording(this.adapter, this.context, this.position, this.item);
        } catch (Exception e) {
            Log.e("LOG_TAG", "exception", e);
        }
        DownloadAdapter downloadAdapter = this.adapter;
        int showAdsForDelete = AdPreferences.getShowAdsForDelete(downloadAdapter.context);
        // Example: a count of 1 becomes 0, so an ad is loaded now; the next delete sees 0, resets
        // the count to 4 and shows that ad.
        if (showAdsForDelete > 0) {
            AdPreferences.setShowAdsForDelete(this.adapter.context, showAdsForDelete - 1);
            if (AdPreferences.getShowAdsForDelete(this.adapter.context) <= 0) {
                downloadAdapter.loadInterstitialAd();
            }
        } else {
            AdPreferences.setShowAdsForDelete(downloadAdapter.context, 4);
            if (downloadAdapter.interstitialAd != null) {
                downloadAdapter.interstitialAd.show(MyApplication.foregroundActivity);
            } else {
                AdRequest build = new AdRequest.Builder().build();
                InterstitialAd.load(MyApplication.foregroundActivity, MyApplication.appContext.getResources().getString(R.string.interstitial_full_screen), build, new InterstitialLoadCallback(downloadAdapter));
            }
        }
        dialogInterface.cancel();
    }
}
