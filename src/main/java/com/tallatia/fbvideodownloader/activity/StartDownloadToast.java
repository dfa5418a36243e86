/*
 * Runnable that shows the start-downloading toast on the activity held by the given
 * ExtractionListener, which posts it with runOnUiThread after queuing a download.
 */
package com.tallatia.fbvideodownloader.activity;

import android.widget.Toast;

import com.nexa.fbvideodownloader.R;

public class StartDownloadToast implements Runnable {

    public final ExtractionListener extractionListener;

    public StartDownloadToast(ExtractionListener extractionListener) {
        this.extractionListener = extractionListener;
    }

    @Override
    public void run() {
        Toast.makeText(extractionListener.activity, R.string.start_downloading, Toast.LENGTH_LONG).show();
    }
}
