/*
 * Holds mutable static flags that screens set and read to hand work to each other, and implements
 * two callbacks. As a DownloadListener it forwards retry and remove to the shared Fetch. As an
 * OnCompleteListener it logs the push token result.
 */
package common;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tallatia.fbvideodownloader.activity.SplashActivity;
import com.tallatia.fbvideodownloader.app.MyApplication;

import app.download.ui.RecordingsFragment;
import callback.DownloadListener;

/**
 * App-wide flags, plus two small listener roles: the downloads list's actions (created with the
 * RecordingsFragment) and the push token request's completion (created with the SplashActivity).
 */
public class Constants implements DownloadListener, OnCompleteListener<String> {

    public static boolean appStarted = false;
    public static boolean loggingIn = false;
    public static boolean loggedIn = false;
    public static boolean shareHandled = false;
    /**
     * Set when downloads changed while the list was not shown; RecordingsFragment reloads on
     * resume.
     */
    public static boolean needsRefresh = false;
    /**
     * Set with urlToLoad when the browser tab should open urlToLoad on its next resume.
     */
    public static boolean shouldReload = false;
    /**
     * Starting target of the browser page; visit_site overwrites it before switching tabs.
     */
    public static String urlToLoad = "https://m.facebook.com/";

    /** The downloads list's action role; the fragment is not kept. */
    public Constants(RecordingsFragment recordingsFragment) {
    }

    /** The push token request's completion role; the activity is not kept. */
    public Constants(SplashActivity splashActivity) {
    }

    /**
     * Returns its argument unchanged so it can wrap an expression inline. The index only labels
     * the message; e.g. index 3 throws "at index 3".
     */
    public static Object checkElementNotNull(Object element, int index) {
        if (element == null) {
            throw new NullPointerException("at index " + index);
        }
        return element;
    }

    @Override
    public void retryDownload(int id) {
        // getFetch supplies a new instance if the old one was closed, so the id is looked up in
        // whichever Fetch is current.
        MyApplication.getFetch().retry(id);
    }

    @Override
    public void removeDownload(int id) {
        MyApplication.getFetch().remove(id);
    }

    @Override
    public void onComplete(@NonNull Task<String> task) {
        // The result is only logged.
        if (task.isSuccessful()) {
            Log.d("SplashActivity", "push token: " + task.getResult());
        } else {
            Log.w("SplashActivity", "push token request failed", task.getException());
        }
    }
}
