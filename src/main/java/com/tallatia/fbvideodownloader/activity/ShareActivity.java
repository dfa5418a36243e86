/*
 * Receives plain-text shares, copies the shared text to the clipboard and passes it to
 * MainActivity as the "fromShareActivity" extra, then closes. It has no UI of its own. Every path
 * ends in finish(), including a wrong intent type, empty text or an exception.
 */
package com.tallatia.fbvideodownloader.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.ui.TrackedActivity;
import common.Constants;

public class ShareActivity extends TrackedActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ShareActivity", "ShareActivity onCreate >>>>");
        // The static flag is reset on every launch before any checks, so even a share that is
        // rejected afterwards leaves it false.
        Constants.shareHandled = false;
        Intent intent = getIntent();
        // Only ACTION_SEND with a type of exactly "text/plain" is accepted; TextUtils.equals also
        // tolerates a null action or type.
        if (intent != null && TextUtils.equals(Intent.ACTION_SEND, intent.getAction()) && TextUtils.equals("text/plain", intent.getType())) {
            final String url = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(url)) {
                try {
                    final ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    final ClipData clip = ClipData.newPlainText("downloader_for_facebook", url);
                    // If no clipboard service is returned, the copy is skipped but MainActivity
                    // still receives the text through the extra.
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    mainIntent.putExtra("fromShareActivity", url);
                    startActivity(mainIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        finish();
    }
}
