/*
 * Takes a freshly loaded native ad and either stores it on the MainActivity given at construction
 * or destroys it. The check is made against the app's current foreground activity, not against the
 * stored one.
 */
package ui;

import com.google.android.gms.ads.nativead.NativeAd;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.app.MyApplication;

/**
 * Keeps a loaded native ad in MainActivity.nativeAd, where the exit sheet takes it from.
 */
public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final MainActivity activity;

    public NativeAdLoadedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        // If the host is destroyed, or checking throws, the ad is destroyed and never kept.
        try {
            // A null foregroundActivity also makes this check throw, so it ends in the catch and
            // the ad is destroyed.
            if (MyApplication.foregroundActivity.isDestroyed()) {
                ad.destroy();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ad.destroy();
            return;
        }
        // Replaces any ad stored earlier; that earlier ad is not destroyed here.
        activity.nativeAd = ad;
    }
}
