/*
 * Restores the download screen when run: it shows the floating button and sets the progress layout
 * to GONE.
 */
package app.ui;

import android.view.View;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;

public class HideProgressRunnable implements Runnable {
    public final FullScreenShow activity;

    public HideProgressRunnable(FullScreenShow activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.floatingButton.show();
        activity.downloadingProgressLayout.setVisibility(View.GONE);
    }
}
