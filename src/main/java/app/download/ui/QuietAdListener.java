/*
 * Ad listener whose load-failure callback does nothing, so failed loads are not reported.
 */
package app.download.ui;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class QuietAdListener extends AdListener {

    public QuietAdListener(RecordingsFragment fragment) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {

    }

}
