/*
 * Binds one extraction run to the activity and the link that MainActivity.startDownload created it
 * for. On success it clears the activity's source flags and pending link, then checks the
 * downloads page. If that page has no adapter yet, the activity restarts; otherwise the download
 * is queued, a toast is posted, the downloads page is shown and the ad counter advances. On
 * failure it hands the error to ExtractionFailRunnable on the UI thread.
 */
package com.tallatia.fbvideodownloader.activity;

import android.content.Intent;
import android.util.Log;

import app.ads.DownloadHelper;
import app.ads.FacebookExtractor;
import app.ads.VideoInfo;
import app.download.ui.RecordingsFragment;

public class ExtractionListener extends FacebookExtractor {

    public final String url;

    public final MainActivity activity;

    @Override
    public void onExtractionComplete(VideoInfo videoInfo) {
        try {
            Log.i("txt", "onExtractionComplete & video url = " + videoInfo.url);
            activity.fromNotification = false;
            activity.fromClipboard = false;
            activity.fromFacebook = false;
            activity.pendingUrl = "";
            activity.downloadTab = (RecordingsFragment) activity.pagerAdapter.getItem(1);
            if (activity.downloadTab.adapter == null) {
                Intent intent = activity.getIntent();
                // Clearing clipboardUrl lets the same clipboard link pass the duplicate check
                // again after the restart.
                MainActivity.clipboardUrl = "";
                activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            } else {
                DownloadHelper.downloadMedia(videoInfo);
                activity.runOnUiThread(new StartDownloadToast(this));
                activity.viewPager.setCurrentItem(1);
                MainActivity.maybeShowAdAndStart(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ExtractionListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onExtractionFail(String error) {
        activity.runOnUiThread(new ExtractionFailRunnable(this, error));
    }
}
