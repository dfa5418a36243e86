// Stand-in for Google Mobile Ads: a load error (never raised, as every request fills).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
