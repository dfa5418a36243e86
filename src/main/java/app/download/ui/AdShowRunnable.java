/*
 * Runs on the UI thread after each download request and paces interstitial ads with a countdown
 * kept in AdPreferences. Each run decrements it, and when that reaches zero the fragment preloads
 * an ad. On the following run the countdown is reset to 2 and the fragment's cached ad is shown,
 * or, if there is none, an ad is loaded and its callback shows it.
 */
package app.download.ui;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

import app.ads.AdPreferences;

public class AdShowRunnable implements Runnable {

    public final HomeFragment2 fragment;

    public AdShowRunnable(HomeFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int frequency = AdPreferences.getShowAds(MyApplication.foregroundActivity);
        if (frequency <= 0) {


            // The reset comes before the show, so counts of 2, then 1, then 0 give one ad on every
            // third run.
            AdPreferences.setShowAds(MyApplication.foregroundActivity, 2);
            if (fragment.interstitialAd != null) {

                fragment.interstitialAd.show(MyApplication.foregroundActivity);
            } else {

                AdRequest adRequest = new AdRequest.Builder().build();
                // load the ad
                InterstitialAd.load(MyApplication.foregroundActivity, fragment.getString(R.string.interstitial_full_screen), adRequest, new InterstitialLoadCallback2(fragment));
            }
        } else {
            frequency--;
            AdPreferences.setShowAds(MyApplication.foregroundActivity, frequency);
            // The value is read back after the write, so the zero check uses the stored count.
            frequency = AdPreferences.getShowAds(MyApplication.foregroundActivity);
            if (frequency <= 0) {
                fragment.loadInterstitialAd();
            }
        }
    }
}
