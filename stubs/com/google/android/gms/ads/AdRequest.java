// Stand-in for Google Mobile Ads: no ad network; every request fills.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
