/*
 * Re-enables the activity's action button and asks the shared download manager to resume the held
 * download by its ID.
 */
package app.ui;

import android.view.View;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tonyodev.fetch2.Download;

public final class EnableAndQueueClickListener implements View.OnClickListener {

    public final FullScreenShow activity;
    public final Download download;

    public EnableAndQueueClickListener(FullScreenShow activity, Download download) {
        this.activity = activity;
        this.download = download;
    }

    /**
     * The same as EnableButtonClickListener, except it calls resume instead of retry with download.getId().
     */
    @Override
    public void onClick(View view) {
        // The button is enabled first, so it is usable again even if resume throws.
        activity.actionButton.setEnabled(true);
        MyApplication.getFetch().resume(download.getId());
    }
}
