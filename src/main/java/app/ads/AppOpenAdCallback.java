package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.tallatia.fbvideodownloader.utils.AppOpenManager;

//FullScreenContentCallback class for maintaining the global ad state and loading ads
public class AppOpenAdCallback extends FullScreenContentCallback {

    /**
     * Manager whose ad reference and load this callback drives.
     */
    public final AppOpenManager manager;

    public AppOpenAdCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    // onAdDismissedFullScreenContent- Called when the ad is dismissed
    // The associated global variables and isShowingAd are set and reset accordingly.
    @Override
    public void onAdDismissedFullScreenContent() {
        // Drop the shown ad, reset the global state and load the next one.
        manager.appOpenAd = null;
        // Cleared before loadAd, so the next load starts with no ad held and none marked as
        // showing.
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }

    // onAdFailedToShowFullScreenContent- Called when the ad failed to show.
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    // onAdShowedFullScreenContent- Called when the ad is shown and set isShowingAd to true.
    @Override
    public void onAdShowedFullScreenContent() {
        // Static flag, shared by every manager instance.
        AppOpenManager.isShowingAd = true;
    }
}
