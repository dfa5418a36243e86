/*
 * Ad listener for UrlDownloadFragment's native-ad loader; it only logs failed loads with the error
 * text.
 */
package app.download.ui;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class UrlDownloadAdListener extends AdListener {

    public UrlDownloadAdListener(UrlDownloadFragment fragment) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.i("UrlDownloadFragment", "onAdFailedToLoad " + loadAdError.toString());
    }
}
