/*
 * OK handler for the tips dialog that ExtractionFailRunnable shows: it dismisses the dialog, then
 * opens the cookie login for the activity and link held by that runnable's listener.
 */
package com.tallatia.fbvideodownloader.activity;

import android.content.DialogInterface;

public class TipsOkListener implements DialogInterface.OnClickListener {

    public final ExtractionFailRunnable extractionFailRunnable;

    public TipsOkListener(ExtractionFailRunnable extractionFailRunnable) {
        this.extractionFailRunnable = extractionFailRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MainActivity.openCookieLogin(extractionFailRunnable.listener.activity, extractionFailRunnable.listener.url);
    }
}
