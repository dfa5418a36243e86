/*
 * Launch screen that decides where the user goes next. It can open a link pushed through intent
 * extras, show a blocking update dialog (from push extras, stored preferences or the remote
 * "settings" JSON), send the user to AcceptTermActivity, or load a splash interstitial and then
 * move to MainActivity. The local openDialog flag carries the outcome of the extras stage into the
 * settings stage, so no ad is requested once a link was opened or a dialog is showing. After the
 * ad request, three paths can leave the screen: the ad loading and being shown, the load failing,
 * and a six-second timer. Each path first checks MyApplication.foregroundActivity, so only a
 * splash that is still foreground navigates.
 */
package com.tallatia.fbvideodownloader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

import java.util.Locale;

import app.ui.TrackedActivity;
import app.ui.SplashAdCallback;
import common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends TrackedActivity {
    /**
     * Assigned by the load callback and cleared when loading fails.
     */
    public InterstitialAd interstitialAd;
    /**
     * Becomes true only after show() has been called; the six-second timer reads it to decide
     * whether to open MainActivity.
     */
    public boolean adShown = false;

    public final void showUpdateDialog(String msg, String link) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so Back or a tap outside cannot dismiss it. The user must choose Update
        // now, which opens the link with ACTION_VIEW, or Close, which finishes the splash.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.important_update));
        // Concatenating with "" turns a null message into the text "null".
        dialog.setMessage("" + msg);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.update_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SplashActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static foregroundActivity is pointed at this instance; the ad and timer callbacks
        // below compare against it before navigating.
        MyApplication.foregroundActivity = this;
        setContentView(R.layout.activity_splash);
        // Set when a pushed link was opened or an update dialog is shown; no splash ad is loaded then.
        boolean openDialog = false;
        try {
            // The messaging token is requested asynchronously, and its result goes to a Constants
            // instance built with this activity.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new Constants(this));

            Intent receivingIntent = getIntent();
            boolean appsLinkOpened = false;
            // Extras are scanned in key order. AppsLink opens its value as a link and stops the
            // scan. ForceUpdate shows the dialog and saves the message and link in "UpdatePref" so
            // that later launches show it again. CancelUpdate clears the saved flag. ForceUpdate
            // does not stop the scan, so a CancelUpdate later in the same bundle clears the flag
            // while the dialog stays up.
            if (receivingIntent.getExtras() != null) {
                try {
                    for (String key : receivingIntent.getExtras().keySet()) {
                        String value = receivingIntent.getExtras().getString(key);
                        Log.d("SplashScreen", "Key: " + key + " Value: " + value);
                        if (key.equalsIgnoreCase("AppsLink")) {
                            Log.d("SplashScreen", "AppsLink: found " + key);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(value));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            appsLinkOpened = true;
                            break;
                        } else if (key.equalsIgnoreCase("ForceUpdate")) {
                            showUpdateDialog(value, receivingIntent.getExtras().getString("NewAppsLink"));
                            openDialog = true;
                            SharedPreferences.Editor editor = getSharedPreferences("UpdatePref", MODE_PRIVATE).edit();
                            editor.putBoolean("updateNow", true);
                            editor.putString("NewAppsLink", "" + receivingIntent.getExtras().getString("NewAppsLink"));
                            editor.putString("MSG", "" + value);
                            editor.apply();
                        } else if (key.equalsIgnoreCase("CancelUpdate")) {
                            SharedPreferences.Editor editor = getSharedPreferences("UpdatePref", MODE_PRIVATE).edit();
                            editor.putBoolean("updateNow", false);
                            editor.apply();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // The stored update is checked only when the extras neither opened a link nor showed a
            // dialog; this keeps a ForceUpdate reappearing on each launch until a CancelUpdate
            // arrives.
            if (appsLinkOpened) {
                openDialog = true;
            } else if (!openDialog) {
                SharedPreferences preferences = getSharedPreferences("UpdatePref", MODE_PRIVATE);
                if (preferences.getBoolean("updateNow", false)) {
                    showUpdateDialog(preferences.getString("MSG", ""), preferences.getString("NewAppsLink", ""));
                    openDialog = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(MyApplication.remoteConfig.getString("settings"));
            } catch (JSONException e) {
                // Empty or unreadable settings (e.g. not fetched yet) count as none set, so the
                // ad, the timer and the main screen still follow.
                jsonObject = new JSONObject();
            }
            // A remote force update takes priority over the terms page and the ad, and it runs
            // whatever openDialog holds. It hides the progress view and chooses the Arabic message
            // when the default locale language is "ar".
            if (jsonObject.has("showForceUpdate") && jsonObject.getBoolean("showForceUpdate")) {
                findViewById(R.id.splash_progress).setVisibility(View.GONE);
                String msg = jsonObject.getString("forceUpdateMsgEN");
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
                    msg = jsonObject.getString("forceUpdateMsgAr");
                }
                showUpdateDialog(msg, jsonObject.getString("newAppsLinkForce"));
            } else if (jsonObject.has("showAcceptTermPage") && jsonObject.getBoolean("showAcceptTermPage") && getSharedPreferences("PREFS", MODE_PRIVATE).getBoolean("AcceptedTerms", true)) {
                startActivity(new Intent(this, AcceptTermActivity.class));
                finish();
            } else if (!openDialog) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this, getString(R.string.interstitial_splash), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                SplashActivity.this.interstitialAd = interstitialAd;
                                if (interstitialAd != null)
                                    interstitialAd.setFullScreenContentCallback(new SplashAdCallback(SplashActivity.this));

                                Log.i("SplashActivity", "onAdLoaded");
                                // The ad is shown only if this splash is still foreground, and
                                // adShown is set so the timer will not also open MainActivity. If
                                // another activity is in front, the ad is kept but not shown.
                                if (SplashActivity.this.interstitialAd != null) {
                                    if (MyApplication.foregroundActivity instanceof SplashActivity) {
                                        SplashActivity.this.interstitialAd.show(SplashActivity.this);
                                        adShown = true;
                                    }
                                } else {
                                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                                    if (MyApplication.foregroundActivity instanceof SplashActivity) {
                                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        SplashActivity.this.finish();
                                    }
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // On a failed load, the app moves to MainActivity at once instead
                                // of waiting for the timer, again only if the splash is still
                                // foreground.
                                Log.i("SplashActivity", loadAdError.getMessage());
                                interstitialAd = null;
                                if (MyApplication.foregroundActivity instanceof SplashActivity) {
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    SplashActivity.this.finish();
                                }
                            }
                        });

                // Fallback that runs after 6000 ms. If the ad loaded and was shown at, say, 2 s,
                // adShown is true and nothing happens here. If no ad has been shown by 6 s, a
                // splash that is still foreground opens MainActivity and finishes.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!adShown) {
                            if (MyApplication.foregroundActivity instanceof SplashActivity) {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                SplashActivity.this.finish();
                            }
                        }
                    }
                }, 6000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
