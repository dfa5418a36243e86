/*
 * When the view is clicked, opens an unknown-error dialog for the held download that offers two
 * recovery paths, each wired to another listener in this package.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.nexa.fbvideodownloader.R;
import com.tonyodev.fetch2.Download;

public final class ShowErrorDialogListener implements View.OnClickListener {
    public final FullScreenShow activity;
    public final Download download;

    public ShowErrorDialogListener(FullScreenShow activity, Download download) {
        this.activity = activity;
        this.download = download;
    }

    /**
     * The button is re-enabled before the dialog opens. Positive rebuilds the download through
     * DownloadInfoClickListener; negative retries the download through DialogClickHandler action 0.
     */
    @Override
    public void onClick(View view) {
        activity.actionButton.setEnabled(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.unknown));
        // dialog message
        builder.setMessage(activity.getString(R.string.unknown_error_retry));
        // The dialog is shown without a reference being kept; its buttons close it through
        // AlertDialog's default handling after running their listeners.
        builder.setPositiveButton(R.string.parse, new DownloadInfoClickListener(activity))
                .setNegativeButton(R.string.retry, new DialogClickHandler(download, 0))
                .show();
    }

}
