/*
 * Positive-button handler of the rationale dialog in showDownloadDialog. It makes the fragment
 * request storage permission with code 123, so the answer arrives in
 * HomeFragment2.onRequestPermissionsResult.
 */
package app.download.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

public class StoragePermissionListener implements DialogInterface.OnClickListener {


    public final HomeFragment2 fragment;

    public StoragePermissionListener(HomeFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(DialogInterface dialog, int which) {
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
    }

}
