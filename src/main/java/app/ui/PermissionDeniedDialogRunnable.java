/*
 * When run, shows a cancelable alert with a permission-denied title and the given message. Cancel
 * only dismisses it, while the settings button opens this app's details screen in system settings
 * with request code 11, so the result comes back to the activity's onActivityResult. The title
 * string comes from mainActivity, while the dialog is built on activity and launched from it.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.nexa.fbvideodownloader.R;

public class PermissionDeniedDialogRunnable implements Runnable{
    public final MainActivity mainActivity;
    public final Activity activity;
    public final String message;

    public PermissionDeniedDialogRunnable(MainActivity mainActivity, Activity activity, String message) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // If building or showing the dialog throws, the exception is printed and no dialog
        // appears.
        try {
            new AlertDialog.Builder(activity)
                    .setTitle(mainActivity.getString(R.string.permission_is_denied))
                    .setMessage(message)
                    .setCancelable(true)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The "package" URI built from the activity's package name selects
                            // this app's own details page.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivityForResult(intent, 11);
                        }
                    })
                    .setIcon(R.drawable.ic_round)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
