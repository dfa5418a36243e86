/*
 * Runnable that shows a dialog about a denied permission, titled from the HomeFragment's resources
 * and carrying the given message. Cancel only dismisses the dialog. Settings opens this app's page
 * in system settings so the user can grant the permission there. The dialog is built on
 * MyApplication.foregroundActivity, while the settings screen is launched from the activity passed
 * in.
 */
package app.download.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tallatia.fbvideodownloader.fragments.HomeFragment;
import com.nexa.fbvideodownloader.R;

public class PermissionDeniedDialog implements Runnable {
    public final Activity activity;
    public final String message;
    public final HomeFragment homeFragment;

    public PermissionDeniedDialog(HomeFragment fragment, String message, Activity activity) {
        this.homeFragment = fragment;
        this.message = message;
        this.activity = activity;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(MyApplication.foregroundActivity)
                .setTitle(homeFragment.getResources().getString(R.string.permission_is_denied))
                .setMessage(message)
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package URI is built from the passed activity's package name, which
                        // selects this app's details page in system settings.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // When the settings screen closes, the result returns to that activity's
                        // onActivityResult with request code 11.
                        activity.startActivityForResult(intent, 11);
                    }
                })
                .setIcon(R.drawable.ic_round)
                .show();
    }
}
