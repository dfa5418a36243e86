/*
 * Dialog button handler that asks the system, through HomeFragment, for external storage write
 * access, whichever button was pressed.
 */
package app.download.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

import com.tallatia.fbvideodownloader.fragments.HomeFragment;

public class PermissionRequestClickListener implements DialogInterface.OnClickListener {
    public final HomeFragment homeFragment;

    public PermissionRequestClickListener(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The outcome reaches HomeFragment.onRequestPermissionsResult with request code 123.
        homeFragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
    }
}
