/*
 * Shows the ad the moment it loads, with no user step in between. It is shown over
 * MyApplication.foregroundActivity rather than over any activity of the receiver's own.
 */
package callbacks;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tallatia.fbvideodownloader.receiver.ActionReceiver;

/**
 * Interstitial load result for the notification's stop button: a loaded ad is kept on the
 * receiver and shown over the activity on screen.
 */
public class InterstitialCallback extends InterstitialAdLoadCallback {

    public final ActionReceiver receiver;

    public InterstitialCallback(ActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        receiver.interstitialAd = interstitialAd;
        interstitialAd.show(MyApplication.foregroundActivity);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        Log.i("ActionReceiver", loadAdError.getMessage());
        // Clearing the field on failure stops an earlier ad from staying stored on the receiver.
        receiver.interstitialAd = null;
    }
}
