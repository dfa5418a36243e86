package app.ui;

import android.view.View;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.tallatia.fbvideodownloader.app.MyApplication;

public final class EnableAndQueueClickListener implements View.OnClickListener {

    public final FullScreenShow activity;
    public final fa.c_2 info;

    public EnableAndQueueClickListener(FullScreenShow activity, fa.c_2 info) {
        this.activity = activity;
        this.info = info;
    }

    /**
     * The same as EnableButtonClickListener, except it calls s instead of u with status.h().
     */
    @Override
    public void onClick(View view) {
        fa.c_2 status = info;
        FullScreenShow activity = this.activity;
        activity.actionButton.setEnabled(true);
        MyApplication.getFetch().s(status.h());
    }
}
