/*
 * Shows or hides the activity's banner container as the ad load finishes: hidden after a failed
 * load, with the error logged, and shown once an ad loads.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.nexa.fbvideodownloader.R;

public class BannerAdListener extends AdListener {

    public final Activity activity;

    public BannerAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        Log.i("StartServiceActivity", "StartServiceActivity onAdFailedToLoad "+error.toString());
        // The activity's layout must contain ad_view_container, or findViewById returns null and
        // this call throws.
        activity.findViewById(R.id.ad_view_container).setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.findViewById(R.id.ad_view_container).setVisibility(View.VISIBLE);
        Log.i("StartServiceActivity", "StartServiceActivity onAdLoaded ");
    }
}
