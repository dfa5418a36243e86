/*
 * Shows an app-open ad each time the whole app returns to the foreground, except at the first
 * start. The constructor registers this object for per-activity callbacks, which track
 * currentActivity, and for process lifecycle events. On ON_START, delivered through the lifecycle
 * adapter, it shows a cached ad or requests a new one. loadAd stores the loaded ad with its load
 * time, and isAdAvailable treats an ad as usable for four hours after loading. This class only
 * reads the static isShowingAd.
 */
package com.tallatia.fbvideodownloader.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

import java.util.Date;

import common.Constants;

import app.ads.AppOpenAdCallback;

public class AppOpenManager
        implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    public static boolean isShowingAd = false;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public AppOpenAd appOpenAd = null;
    public final MyApplication application;
    public Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load. It stays 0 until then.
     */
    public long loadTime = 0;

    /**
     * Constructor.
     */
    public AppOpenManager(MyApplication myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner
                .get()
                .getLifecycle()
                .addObserver(this);
    }

    /**
     * Request an ad.
     */
    public void loadAd() {

        // A fresh cached ad makes this call a no-op.
        if (isAdAvailable()) {
            return;
        }


        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);

                        appOpenAd = ad;

                        // The timestamp is taken on arrival, not on request, so the four-hour
                        // window starts when the ad is loaded.
                        loadTime = (new Date()).getTime();

                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // On failure appOpenAd keeps its earlier value, and the next foreground
                        // start tries again.
                        Log.d("AppOpenManager", "failed to load >> " + loadAdError.getMessage());
                    }
                };
        AdRequest request = new AdRequest.Builder().build();

        AppOpenAd.load(
                application, application.getString(R.string.admob_open_app), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }


    /**
     * Checks whether an ad is loaded and less than four hours old.
     */
    public boolean isAdAvailable() {
        if (appOpenAd != null) {
            // Example: an ad loaded at 10,000 ms and checked at 14,410,000 ms gives a difference
            // of 14,400,000, which equals 1000*60*60*4. That is not less, so the method returns
            // false.
            if ((new Date()).getTime() - this.loadTime < (1000 * 60 * 60 * 4))
                return true;
        }
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Constants.appStarted is false at first launch, so the first ON_START only sets it and
        // shows nothing.
        if (Constants.appStarted) {
            // Show only when no ad is showing and a fresh ad is loaded, otherwise load one
            if (!isShowingAd && isAdAvailable()) {
                Log.d("AppOpenManager", "Will show ad.");

                AppOpenAdCallback appOpenCallback = new AppOpenAdCallback(AppOpenManager.this);

                appOpenAd.setFullScreenContentCallback(appOpenCallback);
                // The ad is shown over the activity that was last started or resumed.
                appOpenAd.show(currentActivity);
            } else {
                Log.d("AppOpenManager", "Can not show ad.");
                // An ad loaded here can be shown only on a later foreground start, not this one.
                loadAd();
            }
        } else {
            Constants.appStarted = true;
        }
        Log.d("AppOpenManager", "onStart >>>>");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Started and resumed both record the activity, so currentActivity is the latest one to
        // come to the front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared whenever any activity is destroyed, even one that is not the current one.
        currentActivity = null;
    }

}
