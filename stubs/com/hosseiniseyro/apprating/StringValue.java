// Small working replacement for the android-app-rating library: a text given as a resource or a string.
package com.hosseiniseyro.apprating;

import android.content.Context;

import java.io.Serializable;

public class StringValue implements Serializable {
    public int resId;
    public String text;

    /**
     * The string wins over the resource; with neither set the text is empty.
     */
    public String getText(Context context) {
        if (text != null) {
            return text;
        }
        return resId != 0 ? context.getString(resId) : "";
    }
}
