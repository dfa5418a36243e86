/*
 * Receives native ad load events for MainActivity. Only the failure callback is overridden, and
 * its body is empty, so every other AdListener callback keeps the base class behaviour.
 */
package ui;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.tallatia.fbvideodownloader.activity.MainActivity;

/**
 * Native ad load failures are ignored; MainActivity then keeps the default back behaviour. The
 * activity argument is not kept.
 */
public class NativeAdListener extends AdListener {

    public NativeAdListener(MainActivity activity) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {

    }

}
