package app.ui;

import android.view.View;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tonyodev.fetch2.Download;

public final class EnableButtonClickListener implements View.OnClickListener {
    public final FullScreenShow activity;
    public final Download download;

    public EnableButtonClickListener(FullScreenShow activity, Download download) {
        this.activity = activity;
        this.download = download;
    }

    /**
     * Re-enables the action button, then passes download.getId() to getFetch().retry, the same call
     * DialogClickHandler makes for action 0.
     */
    @Override
    public void onClick(View view) {
        activity.actionButton.setEnabled(true);
        MyApplication.getFetch().retry(download.getId());
    }
}
