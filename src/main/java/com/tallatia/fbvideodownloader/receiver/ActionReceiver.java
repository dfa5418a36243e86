/*
 * Handles broadcasts from the service notification's stop button. For the "stop" extra it asks for
 * an interstitial ad in the app's foreground activity, stops the clipboard-watching service and
 * records it as off. For any action it then closes the notification shade.
 */
package com.tallatia.fbvideodownloader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tallatia.fbvideodownloader.services.Clipboard;
import com.nexa.fbvideodownloader.R;

import app.download.ui.UrlDownloadFragment;

import callbacks.InterstitialCallback;

public class ActionReceiver extends BroadcastReceiver {
    public InterstitialAd interstitialAd;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The sender must set the "action" extra, because both equals calls below dereference it.
        String action = intent.getStringExtra("action");

        if (action.equals("stop")) {

            try {
                AdRequest adRequest = new AdRequest.Builder().build();

                // A load attempt that throws is caught, so the service is still stopped below. The
                // callback is given this receiver.
                InterstitialAd.load(MyApplication.foregroundActivity,
                        context.getResources().getString(R.string.interstitial_full_screen),
                        adRequest,
                        new InterstitialCallback(ActionReceiver.this));
            }catch (Exception exception){
                exception.printStackTrace();
            }

            context.stopService(new Intent(context, Clipboard.class));
            // Records the service as off, alongside stopping it.
            UrlDownloadFragment.saveServiceState(context, false);

        } else if (action.equals("action2")) {
            // No action is bound to this value yet.
        }

        // Closes the notification shade.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    }
}
