package app.ui;

import android.view.View;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tonyodev.fetch2.Download;

public final class EnableAndQueueClickListener implements View.OnClickListener {

    public final FullScreenShow activity;
    public final Download info;

    public EnableAndQueueClickListener(FullScreenShow activity, Download info) {
        this.activity = activity;
        this.info = info;
    }

    /**
     * The same as EnableButtonClickListener, except it calls s instead of u with status.h().
     */
    @Override
    public void onClick(View view) {
        Download status = info;
        FullScreenShow activity = this.activity;
        activity.actionButton.setEnabled(true);
        MyApplication.getFetch().resume(status.getId());
    }
}
