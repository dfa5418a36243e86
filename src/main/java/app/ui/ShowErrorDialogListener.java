package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.nexa.fbvideodownloader.R;
import com.tonyodev.fetch2.Download;

public final class ShowErrorDialogListener implements View.OnClickListener {
    public final FullScreenShow activity;
    public final Download info;

    public ShowErrorDialogListener(FullScreenShow activity, Download info) {
        this.activity = activity;
        this.info = info;
    }

    /**
     * The button is re-enabled before the dialog opens. Positive rebuilds the download through
     * DownloadInfoClickListener; negative uses action 0, so status must be fa.c_2.
     */
    @Override
    public void onClick(View view) {
        FullScreenShow activity = this.activity;
        Download status = info;
        activity.actionButton.setEnabled(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.unknown));
        // dialog message
        builder.setMessage(activity.getString(R.string.unknown_error_retry));
        builder.setPositiveButton(R.string.parse, new DownloadInfoClickListener(activity))
                .setNegativeButton(R.string.retry, new DialogClickHandler(status, 0))
                .show();
    }

}
