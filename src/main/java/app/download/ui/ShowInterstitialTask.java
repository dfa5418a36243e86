/*
 * Shows an interstitial ad on a countdown stored in AdPreferences. A run with a positive count
 * decrements it, and preloads an ad when the count reaches zero. A run at zero or below resets the
 * count to 2 and shows the preloaded ad, or loads one that InterstitialLoadCallback shows when it
 * arrives.
 */
package app.download.ui;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tallatia.fbvideodownloader.fragments.HomeFragment;
import com.nexa.fbvideodownloader.R;

import app.ads.AdPreferences;

public class ShowInterstitialTask implements Runnable {
    public final HomeFragment homeFragment;

    public ShowInterstitialTask(HomeFragment fragment) {
        this.homeFragment = fragment;
    }
    @Override
    public void run() {
        final int remaining = AdPreferences.getShowAds(MyApplication.foregroundActivity);
        if(remaining <= 0) {
            AdPreferences.setShowAds(MyApplication.foregroundActivity, 2);
            if(homeFragment.interstitialAd != null) {
                homeFragment.interstitialAd.show(MyApplication.foregroundActivity);
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(MyApplication.foregroundActivity, homeFragment.getString(R.string.interstitial_full_screen),
                        adRequest, new InterstitialLoadCallback(homeFragment));
            }
        }
        else {
            // Starting from 2, runs go from 2 to 1, then 1 to 0 with a preload, then 0 back to 2
            // with the ad shown, so an ad appears on every third run.
            AdPreferences.setShowAds(MyApplication.foregroundActivity, remaining-1);
            if(AdPreferences.getShowAds(MyApplication.foregroundActivity) <= 0) {
                homeFragment.loadInterstitialAd();
            }

        }
    }
}
