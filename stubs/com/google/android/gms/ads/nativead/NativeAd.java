// Stand-in for Google Mobile Ads: a native ad with a fixed headline and body.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public String getHeadline() {
        return "Test Ad";
    }

    public String getBody() {
        return "A stand-in ad: no ad network is used.";
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
