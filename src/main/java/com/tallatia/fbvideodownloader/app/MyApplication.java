/*
 * Sets up process-wide services once, when the process starts, and exposes them as static fields.
 * onCreate stores appContext first, which getFetch needs for its configuration. It then starts
 * Firebase, applies remote config defaults and creates the AppOpenManager. getFetch hands out one
 * Fetch that uses ParallelDownloader and reports to an ActivityFetchListener.
 */
package com.tallatia.fbvideodownloader.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.utils.AppOpenManager;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

import app.ads.ActivityFetchListener;
import app.ads.ParallelDownloader;
import db.DownloadDatabase;

/**
 * Holds the app-wide state: the activity on screen, the application context, the remote config,
 * the downloads database and the one shared Fetch.
 */
public class MyApplication extends Application {

    /**
     * The activity on screen; set by the activities themselves.
     */
    public static AppCompatActivity foregroundActivity;
    public static Activity currentActivity;
    public static Context appContext;
    public static FirebaseRemoteConfig remoteConfig;
    public static DownloadDatabase dbHelper;
    private static Fetch fetch;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        FirebaseApp.initializeApp(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // These defaults are what remoteConfig returns until fetched values are activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        new AppOpenManager(this);
    }

    /**
     * The shared Fetch. It is created on first use, and again after it was closed (MainActivity
     * closes it when it is destroyed).
     */
    public static Fetch getFetch() {
        // Example: after MainActivity closes the instance, isClosed is true, so the next call
        // builds a new one with its own listener.
        if (fetch == null || fetch.isClosed()) {
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(appContext)
                    .setHttpDownloader(new ParallelDownloader())
                    .build();
            fetch = Fetch.Impl.getInstance(fetchConfiguration);
            fetch.addListener(new ActivityFetchListener());
        }
        return fetch;
    }
}
