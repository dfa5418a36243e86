/*
 * Shows the dialog used after storage permission is refused and no rationale can be shown anymore.
 * Cancel only closes it, while Settings opens this app's details screen in system settings so the
 * permission can be granted there. HomeFragment2 posts it to the UI thread and passes the activity
 * whose package name and startActivityForResult are used; the dialog itself is built on
 * MyApplication.foregroundActivity.
 */
package app.download.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

public class PermissionDeniedRunnable implements Runnable {
    public final HomeFragment2 fragment;
    public final String message;
    public final Activity activity;

    public PermissionDeniedRunnable(HomeFragment2 fragment, String message, Activity activity) {
        this.fragment = fragment;
        this.message = message;
        this.activity = activity;
    }

    @Override
    public void run() {

        new AlertDialog.Builder(MyApplication.foregroundActivity).setTitle(fragment.getResources().getString(R.string.permission_is_denied)).setMessage(this.message).setCancelable(true).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent myAppSettings = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", PermissionDeniedRunnable.this.activity.getPackageName(), null));
                // The result goes to the activity, not to the fragment, under request code 11.
                PermissionDeniedRunnable.this.activity.startActivityForResult(myAppSettings, 11);
            }
        }).setIcon(R.drawable.ic_round).show();
    }
}
