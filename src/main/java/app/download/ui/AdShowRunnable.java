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
        int frequency = AdPreferences.getShowAds(MyApplication.dialogHelper);
        if (frequency <= 0) {


            AdPreferences.setShowAds(MyApplication.dialogHelper, 2);
            if (fragment.interstitialAd != null) {

                fragment.interstitialAd.show(MyApplication.dialogHelper);
            } else {

                AdRequest adRequest = new AdRequest.Builder().build();
                // load the ad
                InterstitialAd.load(MyApplication.dialogHelper, fragment.getString(R.string.interstitial_full_screen), adRequest, new InterstitialLoadCallback2(fragment));
            }
        } else {
            frequency--;
            AdPreferences.setShowAds(MyApplication.dialogHelper, frequency);
            frequency = AdPreferences.getShowAds(MyApplication.dialogHelper);
            if (frequency <= 0) {
                fragment.loadInterstitialAd();
            }
        }
    }
}
