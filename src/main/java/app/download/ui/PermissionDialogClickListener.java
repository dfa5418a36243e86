/*
 * Positive button of the storage rationale dialog in UrlDownloadFragment. It requests
 * WRITE_EXTERNAL_STORAGE through the fragment with code 123, which the fragment's result handler
 * matches.
 */
package app.download.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

public class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    public final UrlDownloadFragment fragment;

    public PermissionDialogClickListener(UrlDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
    }
}
