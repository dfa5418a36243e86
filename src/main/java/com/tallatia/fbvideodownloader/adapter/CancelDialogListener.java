/*
 * Dialog button handler that only cancels the dialog; the adapter passed to the constructor is not
 * kept.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener(DownloadAdapter downloadAdapter) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
