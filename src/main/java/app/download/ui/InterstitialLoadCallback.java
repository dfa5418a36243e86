/*
 * Receives the result of an interstitial ad load for a HomeFragment. A loaded ad is stored in the
 * fragment's interstitialAd field and shown at once over MyApplication.foregroundActivity; a
 * failed load clears that field.
 */
package app.download.ui;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tallatia.fbvideodownloader.fragments.HomeFragment;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final HomeFragment homeFragment;

    public InterstitialLoadCallback(HomeFragment fragment) {
        super();
        this.homeFragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.i("SplashActivity", loadAdError.getMessage());
        // With the field null, ShowInterstitialTask loads a new ad on its next showing turn
        // instead of showing this one.
        homeFragment.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        homeFragment.interstitialAd = interstitialAd;
        Log.i("SplashActivity", "onAdLoaded");
        if(interstitialAd != null) {
            interstitialAd.show(MyApplication.foregroundActivity);
        }
    }
}
