/*
 * Puts a loaded native ad into the template view of the fragment it was built with, and keeps no
 * other state.
 */
package app.download.ui;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

public class UrlDownloadNativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    public final UrlDownloadFragment fragment;

    public UrlDownloadNativeAdLoadedListener(UrlDownloadFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * If the activity is destroyed, or its state cannot be read, the ad is destroyed and returned
     * early. An ad is therefore not bound to a screen that is gone.
     */
    @Override
    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        Log.i("UrlDownloadFragment", "onUnifiedNativeAdLoaded " + nativeAd.getBody());
        try {
            // The check uses the application's foreground activity, not the fragment's own. Any
            // exception, such as a null foreground activity, is treated like a destroyed activity.
            if (MyApplication.foregroundActivity.isDestroyed()) {
                nativeAd.destroy();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            nativeAd.destroy();
            return;
        }
        // The template is made visible only here, once an ad has loaded.
        TemplateView template = fragment.rootView.findViewById(R.id.my_template);
        template.setVisibility(View.VISIBLE);
        template.setNativeAd(nativeAd);
    }
}
