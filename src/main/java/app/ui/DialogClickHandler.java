/*
 * Handles one dialog button in two ways chosen by action. Action 0 asks the shared download
 * manager to retry the given download by its ID. Any other value stores the current time under the
 * rating reminder key in a private preference file, then tells the rating dialog's listener to
 * remind later.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.hosseiniseyro.apprating.AppRatingDialogFragment;
import com.hosseiniseyro.apprating.listener.RatingDialogListener;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tonyodev.fetch2.Download;

import java.util.Date;

/**
 * The action decides how target is cast. Action 0 needs a Download; others the rating fragment, and
 * a mismatch throws ClassCastException.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public DialogClickHandler(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                Download task = (Download) target;
                MyApplication.getFetch().retry(task.getId());
                break;
            default:
                AppRatingDialogFragment rateDialog = (AppRatingDialogFragment) target;
                Context context = rateDialog.getContext();
                String pref_name = "android_rate_pref_file";
                // The rating fragment must be attached, since getContext returns null otherwise
                // and this call would throw.
                SharedPreferences pref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String key_remind_interval = "android_rate_remind_interval";
                // The remove and putLong belong to one edit, so the key ends up holding the new
                // millisecond timestamp; apply writes it in the background.
                editor.remove(key_remind_interval);
                editor.putLong(key_remind_interval, (new Date()).getTime());
                editor.apply();
                RatingDialogListener callback = rateDialog.getListener();
                if (callback != null) {
                    callback.remindRatingLater();
                }
                break;
        }
    }
}
