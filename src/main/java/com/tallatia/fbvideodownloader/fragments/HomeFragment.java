/*
 * Lets ad and permission code reach the browser page without its concrete class. interstitialAd
 * starts null until set, and loadInterstitialAd is left to the subclass.
 */
package com.tallatia.fbvideodownloader.fragments;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The browser page as its interstitial and permission helpers see it: it holds the page's
 * interstitial and can load the next one. HomeFragment2 is the page.
 */
public abstract class HomeFragment extends Fragment {
    public InterstitialAd interstitialAd;

    public abstract void loadInterstitialAd();
}
