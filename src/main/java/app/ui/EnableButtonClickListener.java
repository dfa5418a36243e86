package app.ui;

import android.view.View;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tonyodev.fetch2.Download;

public final class EnableButtonClickListener implements View.OnClickListener {
    public final FullScreenShow activity;
    public final Download info;

    public EnableButtonClickListener(FullScreenShow activity, Download info) {
        this.activity = activity;
        this.info = info;
    }

    /**
     * Re-enables the action button, then passes status.h() to getFetch().u, the same call
     * DialogClickHandler makes for action 0.
     */
    @Override
    public void onClick(View view) {
        Download status = info;
        FullScreenShow activity = this.activity;
        activity.actionButton.setEnabled(true);
        MyApplication.getFetch().retry(status.getId());
    }
}
