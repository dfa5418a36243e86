/*
 * Screen where a link is typed or pasted and handed to MainActivity.startDownload. The link must
 * pass a substring test against a short list of hosts, and the storage check must pass.
 * checkStoragePermission returns true at once outside API 23 to 28. Inside that range it may start
 * a request and return false, and onRequestPermissionsResult resumes the pending action, a
 * download or the service switch, using switchAsked. Below API 28 a switch starts and stops the
 * Clipboard service, stores its state in the runningService preferences, and steps an
 * AdPreferences counter that decides when an interstitial loads or shows. A native ad and an
 * interstitial are requested when the view is built. Activity access goes through
 * MyApplication.foregroundActivity, not getActivity().
 */
package app.download.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tallatia.fbvideodownloader.services.Clipboard;
import com.nexa.fbvideodownloader.R;

import app.ads.AdPreferences;
import app.ads.DownloadHelper;
import app.ui.PermissionDeniedDialogRunnable;

/**
 * This fragment will check a URL from clip board and if it matches check for permission
 * on Android 6 to 9 then process download
 */

public class UrlDownloadFragment extends Fragment {
    /**
     * Set only in onCreateView, when a foreground activity exists; the paste handler reads it
     * again later.
     */
    public ClipboardManager clipboardManager;
    /**
     * The last clipboard text read, whether or not it is a link.
     */
    public String pastedUrl;
    public EditText urlInput;
    /**
     * Filled by a successful interstitial load and cleared on a failed one; the service switch
     * shows it when present.
     */
    public InterstitialAd interstitialAd;
    public SwitchCompat serviceSwitch;
    public View rootView;
    // True while the storage permission request comes from the service switch, not a download.
    public boolean switchAsked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.m_urldownload, container, false);
        Button downloadButton = rootView.findViewById(R.id.download);
        serviceSwitch = rootView.findViewById(R.id.switchStartService);
        Button pasteButton = rootView.findViewById(R.id.paste);
        urlInput = rootView.findViewById(R.id.editText);
        try {
            Activity activity = MyApplication.foregroundActivity;
            if (activity != null) {
                clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null && clipboardManager.getPrimaryClip() != null) {
                    // Takes the first clip item's text. Text without a known host substring stays
                    // in pastedUrl but not in the field; for example, clipboard text hello gives
                    // an empty field.
                    pastedUrl = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                    if (pastedUrl.contains("facebook.com") || pastedUrl.contains("fb.watch") || pastedUrl.contains("fb.com") || pastedUrl.contains("fb.gg")) {
                        urlInput.setText(pastedUrl);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The switch is hidden from API 28 on, and onResume wires it only below 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            serviceSwitch.setVisibility(View.GONE);
        }
        // Paste button
        pasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DownloadHelper.hideKeyboard(v);
                    // With an empty clipboard, pastedUrl keeps its earlier value, and that old
                    // value still goes into the field.
                    if (clipboardManager.getPrimaryClip() != null) {
                        pastedUrl = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                    }
                    urlInput.setText(pastedUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A plain contains test, so any text holding one of these substrings counts as
                    // a link.
                    if (pastedUrl.contains("facebook.com") || pastedUrl.contains("fb.watch") || pastedUrl.contains("fb.com") || pastedUrl.contains("fb.gg")) {
                        // The field is filled again from a fresh clipboard read, or with an empty
                        // string if the clip is gone.
                        String finalUrl = clipboardManager.getPrimaryClip() != null ? clipboardManager.getPrimaryClip().getItemAt(0).getText().toString() : "";
                        urlInput.setText(finalUrl);
                        // Without the permission, the check starts a request and returns false.
                        // switchAsked is not set here, so a later grant continues the download
                        // using the field's text.
                        if (checkStoragePermission(UrlDownloadFragment.this) && MyApplication.foregroundActivity instanceof MainActivity) {
                            ((MainActivity) MyApplication.foregroundActivity).startDownload(urlInput.getText().toString());
                        }
                    } else {
                        Toast.makeText(MyApplication.foregroundActivity, getString(R.string.not_valid), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DownloadHelper.hideKeyboard(view);
                    // An empty field only shows the paste-first prompt.
                    if (urlInput.getText().length() == 0) {
                        if (MyApplication.foregroundActivity != null) {
                            Toast.makeText(MyApplication.foregroundActivity, getString(R.string.paste_url_first), Toast.LENGTH_SHORT).show();
                        }
                    } else if (!urlInput.getText().toString().equalsIgnoreCase("") && (urlInput.getText().toString().contains("facebook.com") || urlInput.getText().toString().contains("fb.watch") || urlInput.getText().toString().contains("fb.com") || urlInput.getText().toString().contains("fb.gg"))) {
                        // The same host substring test as the paste path, applied to the typed
                        // text.
                        String url = urlInput.getText().toString();
                        if (checkStoragePermission(UrlDownloadFragment.this) && MyApplication.foregroundActivity instanceof MainActivity) {
                            ((MainActivity) MyApplication.foregroundActivity).startDownload(url);
                        }
                    } else {
                        Toast.makeText(MyApplication.foregroundActivity, getString(R.string.not_valid), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Preloads an interstitial without showing it; nothing loads unless the ad counter is at
        // zero or below.
        loadInterstitialAd(false);
        // A loaded native ad goes to UrlDownloadNativeAdLoadedListener, and failures go to
        // UrlDownloadAdListener.
        AdLoader adLoader = new AdLoader.Builder(MyApplication.foregroundActivity, getString(R.string.admob_native))
                .forNativeAd(new UrlDownloadNativeAdLoadedListener(UrlDownloadFragment.this))
                .withAdListener(new UrlDownloadAdListener(UrlDownloadFragment.this))
                .withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
        return rootView;
    }

    /**
     * Requests an interstitial only while the AdPreferences counter is zero or below; a counter of
     * 1 does nothing. With showAd true, the ad is shown as soon as it loads; otherwise it waits in
     * interstitialAd for the next switch-on.
     */
    public final void loadInterstitialAd(final boolean showAd) {
        if (AdPreferences.getShowAds(MyApplication.foregroundActivity) <= 0) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(MyApplication.foregroundActivity, getString(R.string.interstitial_full_screen), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            UrlDownloadFragment.this.interstitialAd = interstitialAd;
                            Log.i("SplashActivity", "onAdLoaded");
                            if (UrlDownloadFragment.this.interstitialAd != null && showAd) {
                                UrlDownloadFragment.this.interstitialAd.show(MyApplication.foregroundActivity);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i("SplashActivity", loadAdError.getMessage());
                            // Clearing the field makes the next switch-on start a fresh load
                            // instead of showing an ad.
                            interstitialAd = null;
                        }
                    });
        }
    }

    /**
     * Returns true below API 23 and from API 29, where this runtime check is skipped. Between
     * those levels, with no grant yet, it shows a rationale dialog whose Yes button requests the
     * permission, or it requests directly, and then returns false. The caller has to wait for
     * onRequestPermissionsResult with code 123.
     */
    public static boolean checkStoragePermission(UrlDownloadFragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(MyApplication.foregroundActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.foregroundActivity);
                    // Dismissing this dialog makes no request, so no result callback follows.
                    builder.setCancelable(true);
                    builder.setTitle(R.string.Permission_necessary);
                    builder.setMessage(R.string.per_desc);
                    builder.setPositiveButton(android.R.string.yes, new PermissionDialogClickListener(fragment));
                    builder.create().show();
                } else {
                    fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * On a grant asked for by the service switch, the switch is turned on; on any other grant,
     * the download resumes with the field's current text. On a denial, a settings
     * prompt is shown only if the rationale check returns false for some permission that is still
     * not granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            // switchAsked is read and reset first, so a later download-started request is not
            // mistaken for one from the switch.
            boolean fromSwitch = switchAsked;
            switchAsked = false;
            // Only the first result is checked, since a single permission is requested with this
            // code.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (fromSwitch) {
                    serviceSwitch.setChecked(true);
                } else if (MyApplication.foregroundActivity instanceof MainActivity) {
                    ((MainActivity) MyApplication.foregroundActivity).startDownload(urlInput.getText().toString());
                }
            } else {
                try {
                    boolean showDialog = false;
                    try {
                        // Any result that is not a grant sets showDialog; an empty result array
                        // leaves it false and the method returns.
                        for (int grantResult : grantResults) {
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                showDialog = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showDialog = false;
                    }
                    if (!showDialog) {
                        return;
                    }
                    boolean somePermissionsForeverDenied = false;
                    try {
                        boolean canSkip = true;
                        // canSkip stays true only if the rationale check is true for every
                        // permission still not granted. For example, one denied permission whose
                        // rationale check returns false makes somePermissionsForeverDenied true
                        // and shows the settings prompt.
                        for (String permission : permissions) {
                            if (MyApplication.foregroundActivity != null && ContextCompat.checkSelfPermission(MyApplication.foregroundActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                                canSkip = canSkip && ActivityCompat.shouldShowRequestPermissionRationale(MyApplication.foregroundActivity, permission);
                            }
                        }
                        somePermissionsForeverDenied = !canSkip;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (somePermissionsForeverDenied) {
                        final Activity activity = MyApplication.foregroundActivity;
                        final String msg = getString(R.string.grant_storage_access_click_on_setting);
                        if (activity != null) {
                            // The settings prompt is posted to the current foreground activity's
                            // UI thread with the grant-storage message.
                            activity.runOnUiThread(new PermissionDeniedDialogRunnable((MainActivity) activity, activity, msg));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // From API 23, a missing storage grant stops the clipboard service and records it as
            // off. This also runs at API 28 and above, where the switch is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(MyApplication.foregroundActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                MyApplication.foregroundActivity.stopService(new Intent(MyApplication.foregroundActivity, Clipboard.class));
                saveServiceState(MyApplication.foregroundActivity, false);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // The listener is removed before the switch is synced to the service's real state,
                // so the sync does not trigger start, stop or ad logic.
                serviceSwitch.setOnCheckedChangeListener(null);
                serviceSwitch.setChecked(isServiceRunning(Clipboard.class, MyApplication.foregroundActivity));
                serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if (checkStoragePermission(UrlDownloadFragment.this)) {
                                if (isChecked) {
                                    MyApplication.foregroundActivity.startService(new Intent(MyApplication.foregroundActivity, Clipboard.class));
                                    saveServiceState(MyApplication.foregroundActivity, true);
                                    // Counter trace after a reset to 2: the first switch-on sets
                                    // it to 1; the second sets it to 0 and preloads an ad; the
                                    // third shows or loads-and-shows an ad and resets it to 2.
                                    // That gives an ad on every third switch-on.
                                    int showAds = AdPreferences.getShowAds(MyApplication.foregroundActivity);
                                    if (showAds <= 0) {
                                        if (interstitialAd != null) {
                                            interstitialAd.show(MyApplication.foregroundActivity);
                                        } else {
                                            loadInterstitialAd(true);
                                        }
                                        // Reset after the load, which loads only at zero or below.
                                        AdPreferences.setShowAds(MyApplication.foregroundActivity, 2);
                                    } else {
                                        AdPreferences.setShowAds(MyApplication.foregroundActivity, showAds - 1);
                                        if (AdPreferences.getShowAds(MyApplication.foregroundActivity) <= 0) {
                                            loadInterstitialAd(false);
                                        }
                                    }
                                } else {
                                    MyApplication.foregroundActivity.stopService(new Intent(MyApplication.foregroundActivity, Clipboard.class));
                                    saveServiceState(MyApplication.foregroundActivity, false);
                                }
                            } else {
                                // setChecked(false) runs this listener again with isChecked false,
                                // which sets switchAsked to false there. This assignment comes
                                // afterwards, so switchAsked ends up holding whether the user was
                                // switching on.
                                serviceSwitch.setChecked(false);
                                switchAsked = isChecked;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // If the running-service scan found nothing but the saved flag says running, the
                // switch is turned on. The listener is attached by then, so the service start and
                // the ad counter step run again.
                if (!serviceSwitch.isChecked()) {
                    SharedPreferences pref = MyApplication.foregroundActivity.getSharedPreferences("runningService", Context.MODE_PRIVATE);
                    boolean isRunning = pref.getBoolean("isServiceRunning", false);
                    if (isRunning) {
                        serviceSwitch.setChecked(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares serviceClass's name with each running service's class name; returns false when the
     * manager is missing or nothing matches.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        // Get the Activity Manager
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Get a list of running services
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    // If the service is running then return true
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the flag to the runningService file that onResume reads back; apply() saves it
     * asynchronously.
     */
    public static void saveServiceState(Context context, boolean isRunning) {
        SharedPreferences pref = context.getSharedPreferences("runningService", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isServiceRunning", isRunning);
        editor.apply();
    }
}
