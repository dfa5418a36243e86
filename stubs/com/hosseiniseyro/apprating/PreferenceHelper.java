// Small working replacement for the android-app-rating library: its stored settings.
package com.hosseiniseyro.apprating;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceHelper {
    private static final String PREF_FILE_NAME = "android_rate_pref_file";
    private static final String PREF_KEY_IS_AGREE_SHOW_DIALOG = "android_rate_is_agree_show_dialog";

    private PreferenceHelper() {
    }

    /**
     * This class has only this setter; the library's helper also reads the flag back.
     */
    public static void setAgreeShowDialog(Context context, boolean isAgree) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, isAgree);
        editor.apply();
    }
}
