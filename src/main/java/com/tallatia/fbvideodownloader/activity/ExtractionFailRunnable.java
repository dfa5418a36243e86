/*
 * Turns an extraction failure into feedback on the UI thread, where ExtractionListener posts it. A
 * live-stream error only shows a toast, and the "tryingCookies" error does nothing. Any other
 * error moves the pager off its third page and then opens the cookie login. When non-empty cookies
 * are stored, the login opens at once; with none stored, a tips dialog is shown first and its OK
 * button opens the same login through TipsOkListener.
 */
package com.tallatia.fbvideodownloader.activity;

import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.nexa.fbvideodownloader.R;

import app.ads.DownloadHelper;
import app.download.ui.RecordingsFragment;

public class ExtractionFailRunnable implements Runnable {

    public final ExtractionListener listener;

    public final String error;

    public ExtractionFailRunnable(ExtractionListener listener, String error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        // Both error checks compare the whole string, ignoring case, so an error that only
        // contains "/live-dash/" takes the general branch.
        if (error.equalsIgnoreCase("/live-dash/")) {
            Toast.makeText(listener.activity, listener.activity.getString(R.string.streaming), Toast.LENGTH_LONG).show();
        } else if (!error.equalsIgnoreCase("tryingCookies")){
            try {
                Log.i("txt", "onExtractionFail " + error + " video path = " + listener.url);
                listener.activity.downloadTab = (RecordingsFragment) listener.activity.pagerAdapter.getItem(1);

                // Only page 2 is moved back to page 0; pages 0 and 1 stay where they are.
                if ( listener.activity.viewPager.getCurrentItem() == 2 ) {
                    listener.activity.viewPager.setCurrentItem(0);
                }

                if (DownloadHelper.getFbCookies() != null && !DownloadHelper.getFbCookies().equalsIgnoreCase("")) {
                    MainActivity.openCookieLogin(listener.activity, listener.url);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(listener.activity);
                    builder.setTitle(R.string.tips);
                    builder.setMessage(R.string.tips_desc);
                    builder.setPositiveButton(R.string.ok, new TipsOkListener(this));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
