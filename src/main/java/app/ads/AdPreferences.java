/*
 * Reads and writes a few ints and one boolean in the private SharedPreferences file
 * "AwesomeWallpapers", each under its own key. Setters save with apply(), and the getters return 0
 * when a key was never written. Every method except setShowRateDialog falls back to
 * MyApplication.foregroundActivity when given a null context.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallatia.fbvideodownloader.app.MyApplication;

public class AdPreferences {

    public static void setShowAds(Context context, int showAds) {
        // A null context falls back to MyApplication.foregroundActivity. If that is null too, the next
        // call throws.
        if (context == null)
            context = MyApplication.foregroundActivity;
        SharedPreferences prefs = context.getSharedPreferences("AwesomeWallpapers",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("showAds", showAds);
        editor.apply();
    }

    /**
     * Same pattern as setShowAds, but under the key "showAdsForDelete".
     */
    public static void setShowAdsForDelete(Context context, int showAds) {
        if (context == null)
            context = MyApplication.foregroundActivity;
        SharedPreferences prefs = context.getSharedPreferences("AwesomeWallpapers",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("showAdsForDelete", showAds);
        editor.apply();
    }

    /**
     * This method has no null fallback, so a null context throws on the first call.
     */
    public static void setShowRateDialog(Context context, boolean rate) {
        SharedPreferences prefs = context.getSharedPreferences("AwesomeWallpapers",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("showRateDialog", rate);
        editor.apply();
    }

    /**
     * Same pattern again, under the key "showAdsForShare".
     */
    public static void setShowAdsForShare(Context context, int showAds) {
        if (context == null)
            context = MyApplication.foregroundActivity;
        SharedPreferences prefs = context.getSharedPreferences("AwesomeWallpapers",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("showAdsForShare", showAds);
        editor.apply();
    }

    /**
     * Returns 0 if "showAds" has never been saved.
     */
    public static int getShowAds(Context context) {
        if (context == null)
            context = MyApplication.foregroundActivity;
        SharedPreferences prefs = context.getSharedPreferences("AwesomeWallpapers",
                Context.MODE_PRIVATE);
        return prefs.getInt("showAds", 0);
    }

    /**
     * Returns 0 if "showAdsForDelete" has never been saved.
     */
    public static int getShowAdsForDelete(Context context) {
        if (context == null)
            context = MyApplication.foregroundActivity;
        SharedPreferences prefs = context.getSharedPreferences("AwesomeWallpapers",
                Context.MODE_PRIVATE);
        return prefs.getInt("showAdsForDelete", 0);
    }
}
