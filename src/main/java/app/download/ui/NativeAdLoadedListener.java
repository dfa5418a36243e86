/*
 * Adds a loaded native ad to the RecordingsFragment adapter at the position given at construction,
 * unless the foreground activity is gone.
 */
package app.download.ui;

import com.google.android.gms.ads.nativead.NativeAd;
import com.tallatia.fbvideodownloader.app.MyApplication;

public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final RecordingsFragment fragment;
    public final int insertAt;
    public NativeAdLoadedListener(RecordingsFragment fragment, int insertAt) {
        this.fragment = fragment;
        this.insertAt = insertAt;
    }
    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        // If the activity is destroyed, or the check throws (for example when foregroundActivity
        // is null), the ad is destroyed instead of being added.
        try {
            if (MyApplication.foregroundActivity.isDestroyed()) {
                ad.destroy();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ad.destroy();
            return;
        }
        fragment.adapter.addNativeAd(ad, insertAt);
    }
}
