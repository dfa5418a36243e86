package com.tallatia.fbvideodownloader.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.tabs.TabLayout;
import com.tallatia.fbvideodownloader.adapter.MainPagerAdapter;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tallatia.fbvideodownloader.services.Clipboard;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.mikepenz.materialize.view.ScrimInsetsRelativeLayout;
import com.nexa.fbvideodownloader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callbacks.ExtractorHost;
import callbacks.HostCallback;
import config.Constants;
import app.ads.ActivityFetchListener;
import app.ads.AdPreferences;
import app.ads.DownloadHelper;
import app.ads.FacebookExtractor;
import download.VideoInfo;
import app.download.ui.LoginFragment;
import app.download.ui.RecordingsFragment;
import app.download.ui.UrlDownloadFragment;
import login.LoginResultListener;
import rating.RatingListener;
import ratingdialog.RatingDialog;
import ratingdialog.TextResource;
import app.ui.sheet.ExitAppSheet;
import ui.BannerAdListener;
import ui.NativeAdListener;
import ui.NativeAdLoadedListener;
import app.ui.PermissionDeniedDialogRunnable;
import app.ui.TrackedActivity;

public class MainActivity extends TrackedActivity implements RatingListener, ExtractorHost {

    /**
     * Last clipboard text that started a download. It is static, so it survives recreation of this
     * activity within the process. It is reset to "" before the activity is restarted after
     * extraction, so the same link is detected again.
     */
    public static String clipboardUrl = "";
    public u9.d_2 drawer;
    public u9.a_2 drawerHolder;
    public MainPagerAdapter pagerAdapter;

    public RecordingsFragment downloadTab;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FrameLayout adContainer;
    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;

    /**
     * Launch-source flags decide which tab is selected. They are set from intent extras and only
     * cleared again once an extraction completes.
     */
    public boolean fromNotification = false;
    public boolean fromClipboard = false;
    public boolean fromFacebook = false;
    /**
     * Link waiting for extraction. onRequestPermissionsResult passes it to startDownload once
     * storage access is granted.
     */
    public String pendingUrl = "";

    public Toolbar toolbar;
    public ClipboardManager clipboardManager;

    /**
     * Adds a logout entry to the drawer when Facebook cookies are stored. It runs on every
     * onResume, so the identifier lookup must keep it from adding a second copy. Failures inside
     * the try are only logged, but the log line at the end runs outside it and reads drawer.
     */
    public void updateLogoutItem() {
        try {
            // An empty cookie string counts the same as no cookies.
            if (DownloadHelper.getFbCookies() != null && !DownloadHelper.getFbCookies().equalsIgnoreCase("")) {
                // look the logout item up by its identifier
                m9.b_2 adapter = drawer.a.G;
                androidx.fragment.app.g0_2 match = adapter.D(new b4.t_2(adapter, 123456789L), 0, true);
                Object matchedItem = match.b;
                l0.b_2 itemPair;
                if (matchedItem == null) {
                    itemPair = null;
                } else {
                    itemPair = new l0.b_2<>(matchedItem, match.c);
                }
                // The item is added only when the lookup returned nothing usable, whether there
                // was no match at all or no item in the result.
                if ((itemPair != null ? (y9.a_2) itemPair.a : null) == null) {
                    u9.d_2 currentDrawer = drawer;
                    x9.g_2 logoutItem = new x9.g_2();
                    logoutItem.d = false;
                    logoutItem.x(R.string.logout);
                    logoutItem.w(R.drawable.ic_exit_to_app_black_24dp);
                    // Clicking logout clears the stored cookie preference, WebView cookies and web
                    // storage, then removes this entry from the drawer.
                    logoutItem.f = new u9.d_2.a_2() {
                        @Override
                        public boolean a(View view, int position, y9.a_2 drawerItem) {
                            SharedPreferences cookiePrefs = getSharedPreferences("cookie", MODE_PRIVATE);
                            SharedPreferences.Editor editor = cookiePrefs.edit();
                            // Writing null removes the "fbCookies" value from the "cookie"
                            // preferences.
                            editor.putString("fbCookies", null);
                            editor.apply();
                            CookieManager.getInstance().setAcceptCookie(true);
                            // These cookie calls exist from API 21 only. Older devices keep their
                            // WebView cookies here but still lose web storage below.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                CookieManager.getInstance().removeSessionCookies(null);
                                CookieManager.getInstance().removeAllCookies(null);
                                CookieManager.getInstance().flush();
                            }
                            WebStorage storage = WebStorage.getInstance();
                            storage.deleteAllData();

                            // remove the logout item from the drawer
                            u9.d_2 clickedDrawer = MainActivity.this.drawer;
                            // The entry is looked up at the position equal to the current item
                            // count. The offset converts that adapter position into an index of
                            // the backing list before the adapter is told one item went away.
                            int size = clickedDrawer.b().size();
                            if (clickedDrawer.a.b().v(size) != null) {
                                n9.c_2 itemAdapter = clickedDrawer.a.I;
                                m9.m_2 itemList = itemAdapter.c;
                                int offset = itemAdapter.a.w(size);
                                r9.d_2 listImpl = (r9.d_2) itemList;
                                listImpl.b.remove(size - offset);
                                m9.b_2 fastAdapter = listImpl.a;
                                if (fastAdapter != null) {
                                    fastAdapter.C(size, 1);
                                }
                            }
                            return false;
                        }
                    };
                    // This identifier is the one the lookup at the top searches for, so both
                    // values must stay equal.
                    logoutItem.a = 123456789L;
                    int color = getResources().getColor(R.color.text_color_black);
                    r7.b_2 textColor = new r7.b_2();
                    textColor.a = color;
                    logoutItem.m = textColor;
                    // The entry goes one past the current item count, e.g. with 6 items it is
                    // inserted at position 7.
                    int position = drawer.b().size() + 1;
                    n9.c_2 itemAdapter = currentDrawer.a.I;
                    y9.a_2[] newItems = {logoutItem};
                    itemAdapter.i(position, itemAdapter.l(Arrays.asList(newItems)));
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Log.i("MainActivity", "resultDrawer.getDrawerItems().size() = " + drawer.b().size());
    }

    /**
     * On first launch this only forwards to the intro. Otherwise it builds the toolbar, drawer,
     * pager and ads. The toolbar must be assigned before setupDrawer, which hands it to the drawer
     * toggle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_main);
        // "AppIntro" defaults to true, so a fresh install lands in IntroActivity and this activity
        // finishes at once. onDestroy still runs and must cope with the fields left null.
        boolean y = getSharedPreferences("PREFS",MODE_PRIVATE).getBoolean("AppIntro", true);
        if (y) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }

        // The ad loaders and interstitial show() below use this static reference as their context,
        // so it has to be set before any ad is requested.
        MyApplication.currentActivity = MainActivity.this;

        toolbar = findViewById(R.id.toolbar);
        ImageView imageView = findViewById(R.id.rateApp);

        ImageView openFacebook =  findViewById(R.id.openFacebook);
        openFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getLaunchIntentForPackage returns null when the package is not installed.
                    // Starting a null intent throws, which falls through to the lite package and
                    // then to the toast.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                    startActivity(launchIntent);
                } catch (Exception e1) {
                    try{
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.facebook.lite");
                        startActivity(launchIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("d", "Facebook does not exist!");
                        Toast.makeText(MainActivity.this, R.string.no_face, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog();
            }
        });
        // The toolbar is installed as the action bar only when the theme already supplies one.
        try {
            if (getSupportActionBar() != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().o(false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // setupDrawer receives the saved state so a recreated activity keeps its drawer selection.
        setupDrawer(savedInstanceState);
        Intent intent = getIntent();
        // Every extra is read as a String purely for logging, and a boolean extra reads as null
        // there. The flags themselves come from getBooleanExtra, so a missing key leaves a flag
        // false.
        if (intent != null && intent.getExtras() != null) {
            try {
                Set<String> keySet = intent.getExtras().keySet();
                for (String key : keySet) {
                    String val = intent.getExtras().getString(key);
                    Log.d("SplashScreen", "Key: " + key + " Value: " + val);

                    if (key.equalsIgnoreCase("fromNotification")) {
                        try {
                            fromNotification = intent.getBooleanExtra("fromNotification", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (key.equalsIgnoreCase("fromClipboard")) {
                        try {
                            fromClipboard = intent.getBooleanExtra("fromClipboard", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        viewPager = findViewById(R.id.viewpager);
        // With an offscreen limit of 2, the pages at indexes 0 to 2 stay attached from any current
        // page.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);



        try {
            if (fromNotification) {
                viewPager.setCurrentItem(1, true);
                tabLayout.g(1).a();
            } else if (fromClipboard) {
                viewPager.setCurrentItem(0, true);
                tabLayout.g(0).a();
                // The "url" extra may be missing, in which case pendingUrl becomes null.
                pendingUrl = intent.getStringExtra("url");
                Log.i("MainActivity", "fromClipboard and url = " + pendingUrl);
            } else if (fromFacebook) {
                if (!UrlDownloadFragment.isServiceRunning(Clipboard.class, MainActivity.this)) {
                    viewPager.setCurrentItem(0, true);
                    tabLayout.g(0).a();
                    Log.i("MainActivity", "fromFace and url = " + pendingUrl );
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        adContainer = findViewById(com.applovin.sdk.R.id.ad_view_container);

        // Create an ad.
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.banner_home_footer));
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // In onCreate the container has not been laid out yet, so its width is normally 0.
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The adaptive banner size is requested in dp. For example, 1080 px at density 2.625 gives
        // 411 dp.
        int adWidth = (int) (adWidthPixels / density);
        // Get Ad size
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MainActivity.this, adWidth);
        bannerAd.setAdSize(adSize);
        bannerAd.setAdListener(new BannerAdListener(this));
        AdRequest adRequest = new  AdRequest.Builder().build();

        // Load the adView.
        bannerAd.loadAd(adRequest);

        // onBackPressed shows the exit sheet only once nativeAd is non-null. Until then, back
        // behaves normally.
        AdLoader adLoader = new AdLoader.Builder(MyApplication.currentActivity, getString(R.string.admob_native))
                .forNativeAd(new NativeAdLoadedListener(this))
                .withAdListener(new NativeAdListener(MainActivity.this))
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());

        // The interstitial is preloaded without showing, so maybeShowAdAndStart can show it at
        // once later.
        loadInterstitialAd(false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && intent.getExtras() != null) {
            try {
                Set<String> keySet = intent.getExtras().keySet();
                for (String key : keySet) {
                    String val = intent.getExtras().getString(key);
                    Log.d("SplashScreen", "Key: " + key + " Value: " + val);

                    if (key.equalsIgnoreCase("fromNotification")) {
                        try {
                            fromNotification = intent.getBooleanExtra("fromNotification", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (key.equalsIgnoreCase("fromClipboard")) {
                        try {
                            fromClipboard = intent.getBooleanExtra("fromClipboard", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (key.equalsIgnoreCase("fromShareActivity")) {
                        // Only text containing one of the four Facebook host strings is accepted.
                        // It is also put on the clipboard, where checkClipboardForLink finds it on
                        // the next focus change.
                        if (val != null && (val.contains("facebook.com") || val.contains("fb.watch") || val.contains("fb.com") || val.contains("fb.gg"))) {
                            fromFacebook = true;
                            pendingUrl = val;
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("downloader_for_facebook", pendingUrl);
                            clipboard.setPrimaryClip(clip);
                        } else {
                            // Any other shared text gets an indefinite snackbar whose OK button
                            // has an empty click listener.
                            final Snackbar snack = Snackbar.j(toolbar,
                                    getString(R.string.only_twiiter_link), Snackbar.LENGTH_INDEFINITE);
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            };
                            String text = getString(R.string.ok);
                            // The action button is shown only when its label is non-empty;
                            // otherwise it is hidden and unbound.
                            if (!TextUtils.isEmpty(text)) {
                                snack.s = true;
                                TextView buttton = ((SnackbarContentLayout) snack.c.getChildAt(0)).getActionView();
                                buttton.setVisibility(View.VISIBLE);
                                buttton.setText(text);
                                buttton.setOnClickListener(new m6.g_2(snack, onClickListener));
                            } else {
                                TextView buttton = ((SnackbarContentLayout) snack.c.getChildAt(0)).getActionView();
                                buttton.setVisibility(View.GONE);
                                buttton.setOnClickListener(null);
                                snack.s = false;
                            }
                            snack.k();
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        try {
            if (fromNotification) {
                viewPager.setCurrentItem(1, true);
                tabLayout.g(1).a();
            } else if (fromClipboard) {
                viewPager.setCurrentItem(0, true);
                tabLayout.g(0).a();
                // Here intent is the new one. getIntent() still returns the intent that created
                // the activity, and extraction restarts with that one.
                pendingUrl = intent.getStringExtra("url");
                Log.i("MainActivity", "fromClipboard and url = " + pendingUrl);
            } else if (fromFacebook) {
                if (!UrlDownloadFragment.isServiceRunning(Clipboard.class, MainActivity.this)) {
                    viewPager.setCurrentItem(0, true);
                    tabLayout.g(0).a();
                    Log.i("MainActivity", "fromFacebook and url = " + pendingUrl);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            // 0 is the granted result, and only the first result is checked for the grant.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                startDownload(pendingUrl);
            } else {
                try {
                    boolean denied;
                    try {
                        denied = false;
                        // Any non-zero result counts as a denial. An empty result array leaves
                        // denied false and returns without a dialog.
                        for (int result : grantResults) {
                            if (result != 0) {
                                denied = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        denied = false;
                    }
                    if (!denied) {
                        return;
                    }
                    // denied without a chance to ask again: point the user to the settings
                    boolean permanentlyDenied = false;
                    try {
                        boolean canAskAgain = true;
                        for (String permission : permissions) {
                            // canAskAgain ends false as soon as any permission that is still not
                            // granted fails this check.
                            if (d0.a_2.a(this, permission) != 0) {
                                canAskAgain = canAskAgain && c0.a_2.e(this, permission);
                            }
                        }
                        permanentlyDenied = !canAskAgain;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (permanentlyDenied) {
                        String message = getString(R.string.grant_storage_access_click_on_setting);
                        runOnUiThread(new PermissionDeniedDialogRunnable(this, this, message));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drops the manufacturer when the model already starts with it, case-sensitively: "Acme" with
     * "Acme X1" gives "Acme X1", and "Acme" with "X1" gives "Acme X1".
     */
    public static String deviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Opens the store app through the market scheme and falls back to the web page when no
     * activity handles that scheme. The rating dialog is switched off first.
     */
    @Override
    public void rateOnPlayStore(int ratingsValue) {
        Log.i("MainActivity", "onPositiveButtonClickedWithoutComment on PlayStore " + ratingsValue);
        AdPreferences.setShowRateDialog(this, false);
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    public void sendFeedbackEmail(int ratingsValue, String comment) {
        Log.i("MainActivity", "onPositiveButtonClickedWithComment on Email" + ratingsValue + " comment = " + comment);
        AdPreferences.setShowRateDialog(this, false);
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String version = info.versionName;
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.developer_email)});
            // The subject is the app name followed directly by versionName.
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + version);
            if (comment.equalsIgnoreCase("")) {
                emailIntent.putExtra(Intent.EXTRA_TEXT, "\n Device :" + deviceModel() + "\n System Version:" + Build.VERSION.SDK_INT +
                        "\n Display Height  :" + height + "px\n Display Width  :" + width + "px\n\nHave a problem? Please share it with us and we will do our best to solve it!\n");
            } else {
                emailIntent.putExtra(Intent.EXTRA_TEXT, "\n Device :" + deviceModel() + "\n System Version:" + Build.VERSION.SDK_INT +
                        "\n Display Height  :" + height + "px\n Display Width  :" + width + "px\n\n" + comment + "\n");
            }
            startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback_text)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNegativeButtonClicked() {
        Log.i("MainActivity", "onNegativeButtonClicked cancel button");
        AdPreferences.setShowRateDialog(this, false);
    }

    @Override
    public void remindRatingLater() {
        Log.i("MainActivity", "onNeutralButtonClicked later button");
        // Passing true keeps the rating dialog eligible to appear again.
        AdPreferences.setShowRateDialog(this, true);
    }

    /**
     * Builds and shows the five-star rating dialog with default rating 0 and threshold 4. Any
     * failure is only logged and no dialog appears.
     */
    public final void showRateDialog() {
        try {
            RatingDialog.Builder builder = new RatingDialog.Builder();
            RatingDialog.Builder.Data data = builder.data;
            TextResource positiveButton = data.positiveButtonText;
            positiveButton.resId = R.string.submit;
            positiveButton.text = null;
            TextResource negativeButton = data.negativeButtonText;
            negativeButton.resId = R.string.cancel;
            negativeButton.text = null;
            TextResource neutralButton = data.neutralButtonText;
            neutralButton.resId = R.string.later;
            neutralButton.text = null;
            builder.setNumberOfStars(5);
            builder.setDefaultRating(0);
            builder.setThreshold(4);
            builder.setTitle(getString(R.string.submit) + " " + getString(R.string.app_name));
            data = builder.data;
            TextResource description = data.descriptionText;
            description.resId = R.string.rate_desc;
            description.text = null;
            data.commentInputEnabled = false;
            data.starColor = R.color.colorPrimary;
            data.noteDescriptionTextColor = R.color.text_color;
            data.titleTextColor = R.color.text_color_black;
            data.descriptionTextColor = R.color.text_color;
            TextResource hint = data.hintText;
            hint.resId = R.string.rate_comment_hint;
            hint.text = null;
            data.hintTextColor = R.color.text_color_light;
            data.commentTextColor = R.color.gnt_gray;
            data.commentBackgroundColor = R.color.gray_light;
            data.dialogBackgroundColor = R.color.white;
            data.windowAnimation = R.style.MyDialogSlideHorizontalAnimation;
            data.canceledOnTouchOutside = data.cancelable = Boolean.FALSE;
            builder.create(MainActivity.this).showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Back checks in this order: the exit sheet whenever a native ad is loaded, even over an open
     * drawer; then closing an open drawer; then returning to tab 0; and only from tab 0 the
     * default behaviour.
     */
    @Override
    public void onBackPressed() {
        try {
            if (nativeAd != null) {
                ExitAppSheet exitAppSheet = new ExitAppSheet();

                HostCallback hostCallback = new HostCallback() {
                };
                exitAppSheet.callback = hostCallback;
                exitAppSheet.nativeAd = nativeAd;
                exitAppSheet.show(getSupportFragmentManager(), "exit_app");
            } else {
                if (drawer != null) {
                    u9.k_2 builder = drawer.a;
                    DrawerLayout drawerLayout = builder.j;
                    // close the drawer first when it is open
                    if (drawerLayout != null && builder.k != null && drawerLayout.o(builder.o.intValue())) {
                        drawer.a();
                        return;
                    }
                }
                if (viewPager != null && viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(0);
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the account header and then the drawer. The header must exist first because the
     * drawer builder takes drawerHolder. The drawer builder may be used only once, which its flag
     * at the start of the build enforces.
     */
    public final void setupDrawer(Bundle savedInstanceState) {
        // account header
        u9.b_2 headerBuilder = new u9.b_2();
        headerBuilder.o = this;
        ColorDrawable headerBackground = new ColorDrawable(0xFF118CE4);
        headerBuilder.s = new v9.b_2(headerBackground);
        headerBuilder.v = false;
        headerBuilder.u = false;
        headerBuilder.p = false;
        headerBuilder.r = true;
        headerBuilder.t = true;
        int white = e0.e.a(getResources(), R.color.white, null);
        r7.b_2 headerTextColor = new r7.b_2();
        headerTextColor.a = white;
        headerBuilder.q = headerTextColor;
        // A single profile showing the app icon and the app description text.
        y9.b_2[] profiles = new y9.b_2[1];
        x9.h_2 mainProfile = new x9.h_2();
        mainProfile.h = new v9.b_2(R.drawable.ic_round);
        String profileName = getResources().getString(R.string.app_name_desc);
        mainProfile.i = new v9.c_2(profileName);
        profiles[0] = mainProfile;
        if (headerBuilder.x == null) {
            headerBuilder.x = new ArrayList<>();
        }
        u9.d_2 headerDrawer = headerBuilder.y;
        if (headerDrawer != null) {
            r9.b_2 idDistributor = headerDrawer.a.e;
            for (int index = 0; index < profiles.length; index++) {
                idDistributor.a(profiles[index]);
            }
        }
        Collections.addAll(headerBuilder.x, profiles);
        // The header view is inflated only when none was supplied. p is false here, so the
        // full-size header layout is used.
        if (headerBuilder.w == null) {
            Activity headerActivity = headerBuilder.o;
            if (headerActivity == null) {
                throw new RuntimeException("please pass an activity first to use this call");
            }
            boolean compact = headerBuilder.p;
            headerBuilder.w = headerActivity.getLayoutInflater()
                    .inflate(compact ? R.layout.material_drawer_compact_header : R.layout.material_drawer_header, null, false);
        }
        headerBuilder.b = headerBuilder.w.findViewById(R.id.material_drawer_account_header);
        headerBuilder.a = (Guideline) headerBuilder.w.findViewById(R.id.material_drawer_statusbar_guideline);
        int headerHeight = headerBuilder.o.getResources()
                .getDimensionPixelSize(R.dimen.material_drawer_account_header_height);
        int statusBarHeight = da.a_2.c(headerBuilder.o, true);
        int height;
        if (headerBuilder.p) {
            height = headerBuilder.o.getResources()
                    .getDimensionPixelSize(R.dimen.material_drawer_account_header_height_compact);
        } else {
            // A full header is 9/16 of the drawer width, e.g. 320 px gives 180 px. On API 21+ the
            // part below the status bar must exceed the fixed header height: with a 72 px status
            // bar and a 150 px header, 180 − 72 = 108 ≤ 150, so the height becomes 222.
            double drawerWidth = z9.c_2.b(headerBuilder.o);
            height = (int) (drawerWidth * 0.5625);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            headerBuilder.a.setGuidelineBegin(statusBarHeight);
            if (headerBuilder.p) {
                height += statusBarHeight;
            } else if (height - statusBarHeight <= headerHeight) {
                height = headerHeight + statusBarHeight;
            }
        }
        View headerView = headerBuilder.w;
        if (headerView != null) {
            ViewGroup.LayoutParams headerParams = headerView.getLayoutParams();
            if (headerParams != null) {
                headerParams.height = height;
                headerBuilder.w.setLayoutParams(headerParams);
            }
            View accountHeaderView = headerBuilder.w.findViewById(R.id.material_drawer_account_header);
            if (accountHeaderView != null) {
                ViewGroup.LayoutParams accountParams = accountHeaderView.getLayoutParams();
                if (accountParams != null) {
                    accountParams.height = height;
                    accountHeaderView.setLayoutParams(accountParams);
                }
            }
            View backgroundView = headerBuilder.w.findViewById(R.id.material_drawer_account_header_background);
            if (backgroundView != null) {
                ViewGroup.LayoutParams backgroundParams = backgroundView.getLayoutParams();
                backgroundParams.height = height;
                backgroundView.setLayoutParams(backgroundParams);
            }
        }
        ImageView headerBackgroundView = (ImageView) headerBuilder.w.findViewById(R.id.material_drawer_account_header_background);
        ca.a_2.b(headerBuilder.s, headerBackgroundView, "ACCOUNT_HEADER");
        int selectionTextColor = r7.b_2.d(headerBuilder.q, headerBuilder.o, R.attr.material_drawer_header_selection_text,
                R.color.material_drawer_header_selection_text);
        int selectionSubtextColor = r7.b_2.d(headerBuilder.q, headerBuilder.o, R.attr.material_drawer_header_selection_subtext,
                R.color.material_drawer_header_selection_subtext);
        Context headerContext = headerBuilder.o;
        TypedValue typedValue = new TypedValue();
        headerContext.getTheme().resolveAttribute(com.applovin.sdk.R.attr.selectableItemBackground, typedValue, true);
        headerBuilder.n = typedValue.resourceId;
        headerBuilder.c(headerBuilder.j, true);
        ImageView switcher = headerBuilder.d = (ImageView) headerBuilder.w.findViewById(R.id.material_drawer_account_header_text_switcher);
        Activity iconActivity = headerBuilder.o;
        w9.a_2.a_3 arrowIcon = w9.a_2.a_3.mdf_arrow_drop_down;
        s9.a_2 arrowDrawable = new s9.a_2(iconActivity, arrowIcon);
        int dropdownSize = arrowDrawable.a.getResources()
                .getDimensionPixelSize(R.dimen.material_drawer_account_header_dropdown);
        arrowDrawable.c = dropdownSize;
        arrowDrawable.b = dropdownSize;
        arrowDrawable.setBounds(0, 0, dropdownSize, dropdownSize);
        arrowDrawable.invalidateSelf();
        arrowDrawable.h(arrowDrawable.a.getResources().getDimensionPixelSize(R.dimen.material_drawer_account_header_dropdown_padding));
        arrowDrawable.b(selectionSubtextColor);
        switcher.setImageDrawable(arrowDrawable);
        headerBuilder.c = (BezelImageView) headerBuilder.b.findViewById(R.id.material_drawer_account_header_current);
        headerBuilder.e = (TextView) headerBuilder.b.findViewById(R.id.material_drawer_account_header_name);
        headerBuilder.f = (TextView) headerBuilder.b.findViewById(R.id.material_drawer_account_header_email);
        headerBuilder.e.setTextColor(selectionTextColor);
        headerBuilder.f.setTextColor(selectionSubtextColor);
        headerBuilder.g_3 = (BezelImageView) headerBuilder.b.findViewById(R.id.material_drawer_account_header_small_first);
        headerBuilder.h = (BezelImageView) headerBuilder.b.findViewById(R.id.material_drawer_account_header_small_second);
        headerBuilder.i = (BezelImageView) headerBuilder.b.findViewById(R.id.material_drawer_account_header_small_third);
        if (headerBuilder.x == null) {
            headerBuilder.x = new ArrayList<>();
        }
        // pick the current profile and up to three further selectable profiles
        y9.b_2 activeProfile = headerBuilder.j;
        // With no current profile, the first four profiles passing a() fill j, k, l and m in list
        // order. Here only one profile exists, so only j is set.
        if (activeProfile == null) {
            int profileCount = headerBuilder.x.size();
            int found = 0;
            for (int index = 0; index < profileCount; index++) {
                if (headerBuilder.x.size() > index && headerBuilder.x.get(index).a()) {
                    if (found == 0 && headerBuilder.j == null) {
                        headerBuilder.j = headerBuilder.x.get(index);
                    } else if (found == 1 && headerBuilder.k == null) {
                        headerBuilder.k = headerBuilder.x.get(index);
                    } else if (found == 2 && headerBuilder.l == null) {
                        headerBuilder.l = headerBuilder.x.get(index);
                    } else if (found == 3 && headerBuilder.m == null) {
                        headerBuilder.m = headerBuilder.x.get(index);
                    }
                    found++;
                }
            }
        } else {
            // Profiles already in a slot keep that slot, and empty slots are filled from the rest.
            // unplaced is a stack, so the last leftover fills the first gap. Example: slots {A, –,
            // C, –} with leftovers D, E give A, E, C, D.
            y9.b_2[] currentProfiles = {activeProfile, headerBuilder.k, headerBuilder.l, headerBuilder.m};
            y9.b_2[] keptProfiles = new y9.b_2[4];
            Stack<y9.b_2> unplaced = new Stack<>();
            for (int index = 0; index < headerBuilder.x.size(); index++) {
                y9.b_2 profile = headerBuilder.x.get(index);
                if (profile.a()) {
                    boolean placed = false;
                    for (int slot = 0; slot < 4; slot++) {
                        if (currentProfiles[slot] == profile) {
                            keptProfiles[slot] = profile;
                            placed = true;
                            break;
                        }
                    }
                    if (!placed) {
                        unplaced.push(profile);
                    }
                }
            }
            Stack<y9.b_2> ordered = new Stack<>();
            for (int slot = 0; slot < 4; slot++) {
                y9.b_2 profile;
                if (keptProfiles[slot] != null) {
                    profile = keptProfiles[slot];
                } else {
                    if (unplaced.isEmpty()) {
                        continue;
                    }
                    profile = unplaced.pop();
                }
                ordered.push(profile);
            }
            // ordered holds the slots bottom to top. Reversing it lets the pops below assign j, k,
            // l, m in slot order, with gaps closed.
            Stack<y9.b_2> reversed = new Stack<>();
            while (!ordered.empty()) {
                reversed.push(ordered.pop());
            }
            headerBuilder.j = reversed.isEmpty() ? null : reversed.pop();
            headerBuilder.k = reversed.isEmpty() ? null : reversed.pop();
            headerBuilder.l = reversed.isEmpty() ? null : reversed.pop();
            headerBuilder.m = reversed.isEmpty() ? null : reversed.pop();
        }
        headerBuilder.b();
        u9.d_2 attachedDrawer = headerBuilder.y;
        if (attachedDrawer != null) {
            View attachedHeader = headerBuilder.w;
            boolean headerDivider = headerBuilder.r;
            n9.c_2 headerAdapter = attachedDrawer.a.H;
            m9.m_2 headerList = headerAdapter.c;
            int headerOffset = headerAdapter.a.x(headerAdapter.b);
            r9.d_2 headerListImpl = (r9.d_2) headerList;
            int removedCount = headerListImpl.b.size();
            headerListImpl.b.clear();
            m9.b_2 headerFastAdapter = headerListImpl.a;
            if (headerFastAdapter != null) {
                headerFastAdapter.C(headerOffset, removedCount);
            }
            n9.c_2<y9.a_2, y9.a_2> headerItems = attachedDrawer.a.H;
            y9.a_2[] headerArray = new y9.a_2[1];
            x9.f_2 headerContainer = new x9.f_2();
            headerContainer.i = attachedHeader;
            headerContainer.k = headerDivider;
            headerContainer.h = null;
            headerContainer.j = 1;
            headerArray[0] = headerContainer;
            headerItems.h(headerArray);
            ViewGroup attachedRecycler = attachedDrawer.a.F;
            attachedRecycler.setPadding(attachedRecycler.getPaddingLeft(), 0, attachedDrawer.a.F.getPaddingRight(),
                    attachedDrawer.a.F.getPaddingBottom());
        }
        headerBuilder.o = null;
        drawerHolder = new u9.a_2(headerBuilder);

        // drawer
        u9.k_2 drawerBuilder = new u9.k_2();
        drawerBuilder.d = (ViewGroup) findViewById(android.R.id.content);
        drawerBuilder.b = this;
        drawerBuilder.c = new LinearLayoutManager(1, false);
        // With E at -1, if D is still 0 the identifier search below is skipped and D becomes -1.
        drawerBuilder.E = -1L;
        drawerBuilder.i = true;
        drawerBuilder.f = true;
        drawerBuilder.h = false;
        drawerBuilder.p = drawerHolder;
        drawerBuilder.q = false;
        drawerBuilder.r = true;
        drawerBuilder.N = true;
        drawerBuilder.C = false;
        drawerBuilder.f = true;
        drawerBuilder.z = true;
        drawerBuilder.g = toolbar;
        drawerBuilder.o = 8388611;
        // Six entries in display order: title, gallery, help, share, rate, settings. Gallery
        // switches the pager to tab 1.
        y9.a_2[] drawerItems = new y9.a_2[6];
        x9.g_2 titleItem = new x9.g_2();
        titleItem.d = false;
        titleItem.x(R.string.app_name);
        drawerItems[0] = titleItem;
        x9.g_2 galleryItem = new x9.g_2();
        galleryItem.d = false;
        galleryItem.x(R.string.gallery);
        galleryItem.w(R.drawable.ic_home_black_24dp);
        galleryItem.f = new u9.d_2.a_2() {
            @Override
            public boolean a(View view, int position, y9.a_2 drawerItem) {
                viewPager.setCurrentItem(1);
                return false;
            }
        };
        drawerItems[1] = galleryItem;
        x9.g_2 helpItem = new x9.g_2();
        helpItem.d = false;
        helpItem.x(R.string.help);
        helpItem.w(R.drawable.ic_help_);
        helpItem.f = new u9.d_2.a_2() {
            @Override
            public boolean a(View view, int position, y9.a_2 drawerItem) {
                try {
                    Intent intent = new Intent(MainActivity.this, IntroActivity.class);
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return false;
            }
        };
        drawerItems[2] = helpItem;
        x9.g_2 shareItem = new x9.g_2();
        shareItem.d = false;
        shareItem.x(R.string.rtf);
        shareItem.w(R.drawable.ic_share_black_24dp);
        shareItem.f = new u9.d_2.a_2() {
            @Override
            public boolean a(View view, int position, y9.a_2 drawerItem) {
                String appPackageName = getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + getString(R.string.app_name) + "App at: https://play.google.com/store/apps/details?id=" + appPackageName);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                return false;
            }
        };
        drawerItems[3] = shareItem;
        x9.g_2 rateItem = new x9.g_2();
        rateItem.d = false;
        rateItem.x(R.string.ru);
        rateItem.w(R.drawable.ic_thumb_up_black_24dp);
        rateItem.f = new u9.d_2.a_2() {
            @Override
            public boolean a(View view, int position, y9.a_2 drawerItem) {
                showRateDialog();
                return false;
            }
        };
        drawerItems[4] = rateItem;
        x9.g_2 settingsItem = new x9.g_2();
        settingsItem.d = false;
        settingsItem.x(R.string.settings);
        settingsItem.w(R.drawable.ic_settings_);
        settingsItem.f = new u9.d_2.a_2() {
            @Override
            public boolean a(View view, int position, y9.a_2 drawerItem) {
                try {
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return false;
            }
        };
        drawerItems[5] = settingsItem;
        drawerBuilder.I.h(drawerItems);
        drawerBuilder.R = savedInstanceState;
        if (drawerBuilder.a) {
            throw new RuntimeException("you must not reuse a DrawerBuilder builder");
        }
        Activity builderActivity = drawerBuilder.b;
        if (builderActivity == null) {
            throw new RuntimeException("please pass an activity");
        }
        drawerBuilder.a = true;
        if (drawerBuilder.j == null) {
            drawerBuilder.j = (DrawerLayout) builderActivity.getLayoutInflater()
                    .inflate(Build.VERSION.SDK_INT < 21 ? R.layout.material_drawer_fits_not : R.layout.material_drawer,
                            drawerBuilder.d, false);
        }
        Activity rootActivity = drawerBuilder.b;
        ViewGroup contentView = (ViewGroup) rootActivity.findViewById(android.R.id.content);
        ViewGroup rootView = drawerBuilder.d;
        boolean translucentStatusBar = drawerBuilder.f;
        ViewGroup drawerContainer = drawerBuilder.j;
        if (drawerContainer == null) {
            throw new RuntimeException("please pass a container");
        }
        // move the activity content into the drawer layout
        View content = rootView.getChildAt(0);
        // The first child of the content view is the layout set in onCreate. It is moved into the
        // DrawerLayout, which takes its place, so setContentView must run before this.
        rootView.removeView(content);
        drawerContainer.addView(content, new FrameLayout.LayoutParams(-1, -1));
        rootView.addView(drawerContainer, new ViewGroup.LayoutParams(-1, -1));
        if (translucentStatusBar && Build.VERSION.SDK_INT >= 21) {
            rootActivity.getWindow().addFlags(Integer.MIN_VALUE);
        }
        if (translucentStatusBar && Build.VERSION.SDK_INT >= 21) {
            da.a_2.f(rootActivity, 67108864, false);
            rootActivity.getWindow().setStatusBarColor(0);
        }
        Activity toggleActivity = drawerBuilder.b;
        u9.e navigationListener = new u9.e(drawerBuilder);
        if (drawerBuilder.r && drawerBuilder.s == null) {
            Toolbar builderToolbar = drawerBuilder.g;
            if (builderToolbar != null) {
                DrawerLayout toggleLayout = drawerBuilder.j;
                ActionBarDrawerToggle toggle = new u9.f_2(drawerBuilder, toggleActivity, toggleLayout, builderToolbar,
                        R.string.material_drawer_open, R.string.material_drawer_close);
                drawerBuilder.s = toggle;
                // The toggle starts in the open or closed state matching the drawer's current
                // state.
                toggle.e(toggle.b.o(8388611) ? 1.0F : 0.0F);
                if (toggle.e) {
                    h.d_2 arrow = toggle.c;
                    int contentDescription = toggle.b.o(8388611) ? toggle.g : toggle.f;
                    if (!toggle.i && !toggle.a.a()) {
                        Log.w("ActionBarDrawerToggle",
                                "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                        toggle.i = true;
                    }
                    toggle.a.c(arrow, contentDescription);
                }
            }
        }
        Toolbar navigationToolbar = drawerBuilder.g;
        if (navigationToolbar != null) {
            navigationToolbar.setNavigationOnClickListener(navigationListener);
        }
        ActionBarDrawerToggle builderToggle = drawerBuilder.s;
        DrawerLayout.DrawerListener drawerListener = builderToggle;
        DrawerLayout listenerLayout;
        if (drawerListener != null) {
            builderToggle.h = navigationListener;
            listenerLayout = drawerBuilder.j;
        } else {
            listenerLayout = drawerBuilder.j;
            drawerListener = new u9.g_2(drawerBuilder);
        }
        listenerLayout.a(drawerListener);
        drawerBuilder.k = (ScrimInsetsRelativeLayout) drawerBuilder.b.getLayoutInflater()
                .inflate(R.layout.material_drawer_slider, drawerBuilder.j, false);
        drawerBuilder.k.setBackgroundColor(da.a_2.e(drawerBuilder.b, R.attr.material_drawer_background,
                R.color.material_drawer_background));
        DrawerLayout.LayoutParams sliderParams = (DrawerLayout.LayoutParams) drawerBuilder.k.getLayoutParams();
        if (sliderParams != null) {
            sliderParams.a = drawerBuilder.o;
            Integer gravity = drawerBuilder.o;
            if (gravity != null && (gravity.intValue() == 5 || drawerBuilder.o.intValue() == 8388613)) {
                sliderParams.rightMargin = 0;
                sliderParams.setMarginEnd(0);
                sliderParams.leftMargin = drawerBuilder.b.getResources().getDimensionPixelSize(R.dimen.material_drawer_margin);
                sliderParams.setMarginEnd(drawerBuilder.b.getResources().getDimensionPixelSize(R.dimen.material_drawer_margin));
            }
            int sliderWidth = drawerBuilder.n;
            // A width of -1 or less means the computed default drawer width is used.
            sliderParams.width = sliderWidth <= -1 ? z9.c_2.b(drawerBuilder.b) : sliderWidth;
            drawerBuilder.k.setLayoutParams(sliderParams);
        }
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < 21 && drawerBuilder.j != null) {
            View layoutRoot = drawerBuilder.d;
            int layoutDirection = layoutRoot.getLayoutDirection();
            int shadow = R.drawable.material_drawer_shadow_left;
            DrawerLayout shadowLayout;
            if (layoutDirection == 0) {
                shadowLayout = drawerBuilder.j;
                if (drawerBuilder.o.intValue() == 8388611) {
                    shadow = R.drawable.material_drawer_shadow_right;
                }
            } else {
                shadowLayout = drawerBuilder.j;
                if (drawerBuilder.o.intValue() != 8388611) {
                    shadow = R.drawable.material_drawer_shadow_right;
                }
            }
            shadowLayout.y(shadow, drawerBuilder.o);
        }
        View recyclerContainer = drawerBuilder.F;
        if (recyclerContainer == null) {
            recyclerContainer = LayoutInflater.from(drawerBuilder.b).inflate(R.layout.material_drawer_recycler_view, drawerBuilder.k, false);
            drawerBuilder.F = (RecyclerView) recyclerContainer.findViewById(R.id.material_drawer_recycler_view);
            drawerBuilder.F.setItemAnimator(drawerBuilder.L);
            drawerBuilder.F.setFadingEdgeLength(0);
            drawerBuilder.F.setClipToPadding(false);
            drawerBuilder.F.setLayoutManager(drawerBuilder.c);
            int topPadding = da.a_2.c(drawerBuilder.b, false);
            int orientation = drawerBuilder.b.getResources().getConfiguration().orientation;
            int bottomPadding;
            // Bottom padding leaves room for the navigation bar in portrait, and in landscape only
            // on non-phones. Phone means a non-square screen with smallest width under 600 dp,
            // e.g. 2340×1080 with sw 411 gets no padding in landscape.
            if ((drawerBuilder.h || drawerBuilder.i) && sdk >= 21) {
                if (orientation != 1) {
                    if (orientation != 2) {
                        bottomPadding = 0;
                    } else {
                        Context windowContext = drawerBuilder.b;
                        WindowManager windowManager = (WindowManager) windowContext.getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                        Configuration configuration = windowContext.getResources().getConfiguration();
                        int widthPixels = displayMetrics.widthPixels;
                        int heightPixels = displayMetrics.heightPixels;
                        boolean phone = widthPixels != heightPixels && configuration.smallestScreenWidthDp < 600;
                        // a phone in landscape has its navigation bar at the side
                        if (phone && widthPixels >= heightPixels) {
                            bottomPadding = 0;
                        } else {
                            bottomPadding = da.a_2.b(drawerBuilder.b);
                        }
                    }
                } else {
                    bottomPadding = da.a_2.b(drawerBuilder.b);
                }
            } else {
                bottomPadding = 0;
            }
            drawerBuilder.F.setPadding(0, topPadding, 0, bottomPadding);
        }
        LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(-1, -1);
        recyclerParams.weight = 1.0F;
        drawerBuilder.k.addView(recyclerContainer, recyclerParams);
        int backgroundColor = drawerBuilder.l;
        // -1 marks "not set" for both the colour and the drawable background.
        if (backgroundColor != -1) {
            drawerBuilder.k.setBackgroundColor(d0.a_2.b(drawerBuilder.b, backgroundColor));
        } else {
            int backgroundRes = drawerBuilder.m;
            if (backgroundRes != -1) {
                View slider = drawerBuilder.k;
                Drawable backgroundDrawable = d0.a_2.c(slider.getContext(), backgroundRes);
                slider.setBackground(backgroundDrawable);
            }
        }
        u9.a_2 accountHeader = drawerBuilder.p;
        if (accountHeader != null) {
            // q is false here, so the header goes into the list as a scrolling item, not as a
            // sticky header.
            if (drawerBuilder.q) {
                drawerBuilder.w = accountHeader.a.w;
            } else {
                u9.b_2 accountHeaderBuilder = accountHeader.a;
                drawerBuilder.t = accountHeaderBuilder.w;
                drawerBuilder.u = accountHeaderBuilder.r;
                drawerBuilder.v = true;
            }
        }
        if (drawerBuilder.w != null) {
            RelativeLayout.LayoutParams stickyHeaderParams = new RelativeLayout.LayoutParams(-1, -2);
            stickyHeaderParams.addRule(10, 1);
            drawerBuilder.w.setId(R.id.material_drawer_sticky_header);
            drawerBuilder.k.addView(drawerBuilder.w, 0, stickyHeaderParams);
            RelativeLayout.LayoutParams belowHeaderParams = (RelativeLayout.LayoutParams) drawerBuilder.F.getLayoutParams();
            belowHeaderParams.addRule(3, R.id.material_drawer_sticky_header);
            drawerBuilder.F.setLayoutParams(belowHeaderParams);
            drawerBuilder.w.setBackgroundColor(da.a_2.e(drawerBuilder.b, R.attr.material_drawer_background,
                    R.color.material_drawer_background));
            if (drawerBuilder.x) {
                if (sdk >= 21) {
                    drawerBuilder.w.setElevation(da.a_2.a(4.0F, drawerBuilder.b));
                } else {
                    Activity shadowActivity = drawerBuilder.b;
                    View shadowView = new View(shadowActivity);
                    shadowView.setBackgroundResource(R.drawable.material_drawer_shadow_bottom);
                    drawerBuilder.k.addView(shadowView, -1, (int) da.a_2.a(4.0F, drawerBuilder.b));
                    RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams) shadowView.getLayoutParams();
                    shadowParams.addRule(3, R.id.material_drawer_sticky_header);
                    shadowView.setLayoutParams(shadowParams);
                }
            }
            drawerBuilder.F.setPadding(0, 0, 0, 0);
        }
        View drawerHeaderView = drawerBuilder.t;
        if (drawerHeaderView != null) {
            if (drawerBuilder.F == null) {
                throw new RuntimeException("can't use a headerView without a recyclerView");
            }
            if (drawerBuilder.v) {
                n9.c_2<y9.a_2, y9.a_2> drawerHeaderItems = drawerBuilder.H;
                y9.a_2[] drawerHeaderArray = new y9.a_2[1];
                x9.f_2 drawerHeaderContainer = new x9.f_2();
                drawerHeaderContainer.i = drawerHeaderView;
                drawerHeaderContainer.h = null;
                drawerHeaderContainer.k = drawerBuilder.u;
                drawerHeaderContainer.j = 1;
                drawerHeaderArray[0] = drawerHeaderContainer;
                drawerHeaderItems.h(drawerHeaderArray);
            } else {
                n9.c_2<y9.a_2, y9.a_2> drawerHeaderItems = drawerBuilder.H;
                y9.a_2[] drawerHeaderArray = new y9.a_2[1];
                x9.f_2 drawerHeaderContainer = new x9.f_2();
                drawerHeaderContainer.i = drawerHeaderView;
                drawerHeaderContainer.h = null;
                drawerHeaderContainer.k = drawerBuilder.u;
                drawerHeaderContainer.j = 3;
                drawerHeaderArray[0] = drawerHeaderContainer;
                drawerHeaderItems.h(drawerHeaderArray);
            }
            ViewGroup headerRecycler = drawerBuilder.F;
            headerRecycler.setPadding(headerRecycler.getPaddingLeft(), 0, drawerBuilder.F.getPaddingRight(),
                    drawerBuilder.F.getPaddingBottom());
        }
        // sticky footer
        u9.h_2 footerClickListener = new u9.h_2(drawerBuilder);
        Context sliderContext = drawerBuilder.k.getContext();
        List<y9.a_2> footerItems = drawerBuilder.M;
        // No footer items are added in this method, so the footer is built only when M was filled
        // elsewhere.
        if (footerItems != null && footerItems.size() > 0) {
            LinearLayout footer = new LinearLayout(sliderContext);
            footer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            footer.setOrientation(1);
            footer.setBackgroundColor(da.a_2.e(sliderContext, R.attr.material_drawer_background,
                    R.color.material_drawer_background));
            if (drawerBuilder.z) {
                LinearLayout divider = new LinearLayout(sliderContext);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, -2);
                divider.setMinimumHeight((int) da.a_2.a(1.0F, sliderContext));
                divider.setOrientation(1);
                divider.setBackgroundColor(da.a_2.e(sliderContext, R.attr.material_drawer_divider,
                        R.color.material_drawer_divider));
                footer.addView(divider, dividerParams);
            }
            for (y9.a_2 footerItem : drawerBuilder.M) {
                View footerView = footerItem.o(footer.getContext(), footer);
                footerView.setTag(footerItem);
                if (footerItem.isEnabled()) {
                    footerView.setOnClickListener(footerClickListener);
                }
                footer.addView(footerView);
                int footerPadding = footerView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.material_drawer_vertical_padding);
                footerView.setPadding(footerPadding, 0, footerPadding, 0);
            }
            footer.setPadding(0, 0, 0, 0);
            drawerBuilder.y = footer;
        }
        if (drawerBuilder.y != null) {
            RelativeLayout.LayoutParams stickyFooterParams = new RelativeLayout.LayoutParams(-1, -2);
            stickyFooterParams.addRule(12, 1);
            drawerBuilder.y.setId(R.id.material_drawer_sticky_footer);
            drawerBuilder.k.addView(drawerBuilder.y, stickyFooterParams);
            if (drawerBuilder.h || drawerBuilder.i) {
                drawerBuilder.y.setPadding(0, 0, 0, da.a_2.b(sliderContext));
            }
            RelativeLayout.LayoutParams aboveFooterParams = (RelativeLayout.LayoutParams) drawerBuilder.F.getLayoutParams();
            aboveFooterParams.addRule(2, R.id.material_drawer_sticky_footer);
            drawerBuilder.F.setLayoutParams(aboveFooterParams);
            if (drawerBuilder.B) {
                drawerBuilder.A = new View(sliderContext);
                drawerBuilder.A.setBackgroundResource(R.drawable.material_drawer_shadow_top);
                drawerBuilder.k.addView(drawerBuilder.A, -1,
                        sliderContext.getResources().getDimensionPixelSize(R.dimen.material_drawer_sticky_footer_elevation));
                RelativeLayout.LayoutParams footerShadowParams = (RelativeLayout.LayoutParams) drawerBuilder.A.getLayoutParams();
                footerShadowParams.addRule(2, R.id.material_drawer_sticky_footer);
                drawerBuilder.A.setLayoutParams(footerShadowParams);
            }
            ViewGroup footerRecycler = drawerBuilder.F;
            footerRecycler.setPadding(footerRecycler.getPaddingLeft(), drawerBuilder.F.getPaddingTop(), drawerBuilder.F.getPaddingRight(),
                    sliderContext.getResources().getDimensionPixelSize(R.dimen.material_drawer_padding));
        }
        m9.b_2 drawerAdapter = drawerBuilder.G;
        boolean multiSelect = drawerBuilder.C;
        q9.c_2 selectExtension = drawerAdapter.j;
        selectExtension.b = multiSelect;
        if (multiSelect) {
            selectExtension.c = false;
            selectExtension.d = true;
        }
        drawerBuilder.F.setAdapter(drawerAdapter);
        // resolve the initially selected position from its identifier
        if (drawerBuilder.D == 0) {
            long selectedIdentifier = drawerBuilder.E;
            if (selectedIdentifier != 0L) {
                int selectedIndex = -1;
                if (selectedIdentifier != -1L) {
                    for (int index = 0; index < drawerBuilder.b().g; index++) {
                        if (((y9.a_2) drawerBuilder.b().v(index)).d() == selectedIdentifier) {
                            selectedIndex = index;
                            break;
                        }
                    }
                }
                drawerBuilder.D = selectedIndex;
            }
        }
        // A list header sits at position 0, so a default selection of 0 moves to 1.
        if (drawerBuilder.t != null && drawerBuilder.D == 0) {
            drawerBuilder.D = 1;
        }
        drawerBuilder.G.j.m();
        m9.b_2 selectionAdapter = drawerBuilder.G;
        int selectedPosition = drawerBuilder.D;
        selectionAdapter.j.p(selectedPosition, false, false);
        m9.b_2 clickAdapter = drawerBuilder.G;
        clickAdapter.l = new u9.i(drawerBuilder);
        clickAdapter.m = new u9.j_2(drawerBuilder);
        RecyclerView recyclerView = drawerBuilder.F;
        if (recyclerView != null) {
            recyclerView.e0(0);
        }
        // On recreation, the list selection is restored from the "_selection" keys and the sticky
        // footer selection from its own key (-1 when absent).
        if (drawerBuilder.R != null) {
            drawerBuilder.G.j.m();
            drawerBuilder.G.H(drawerBuilder.R, "_selection");
            u9.l_2.b(drawerBuilder, drawerBuilder.R.getInt("bundle_sticky_footer_selection", -1), null);
        }
        u9.d_2 builtDrawer = new u9.d_2(drawerBuilder);
        u9.a_2 linkedHeader = drawerBuilder.p;
        if (linkedHeader != null) {
            linkedHeader.a.y = builtDrawer;
        }
        Bundle savedState = drawerBuilder.R;
        if (savedState != null && savedState.getBoolean("bundle_drawer_content_switched", false)) {
            u9.a_2 switchedHeader = drawerBuilder.p;
            Activity switchActivity = drawerBuilder.b;
            switchedHeader.a.g(switchActivity);
        }
        // The builder drops its activity once done. The slider goes in as child 1, after the moved
        // content.
        drawerBuilder.b = null;
        drawerBuilder.k.setId(R.id.material_drawer_slider_layout);
        drawerBuilder.j.addView(drawerBuilder.k, 1);
        // drawer is assigned last. updateLogoutItem and onBackPressed read it.
        drawer = builtDrawer;
    }

    /**
     * The clipboard is read on every focus change. On API 29+ apps can read it only while focused.
     * On API 23–28 it is checked only if storage access is already granted, so focus changes never
     * raise a permission prompt there.
     */
    @Override
    public void onWindowFocusChanged(boolean state) {
        super.onWindowFocusChanged(state);
        Log.i("MainActivity", " onWindowFocusChanged state = " + state);
        try {
            if (Build.VERSION.SDK_INT < 23) {
                checkClipboardForLink();
            } else {
                if (Build.VERSION.SDK_INT < 29) {
                    int permissionCheck = d0.a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) checkClipboardForLink();
                } else {
                    checkClipboardForLink();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public final void checkClipboardForLink() {
        try {
            if (clipboardManager == null) return;
            if (clipboardManager.getPrimaryClip() == null) return;
            // Only the first clip item is used. A clip whose first item has no text ends in the
            // outer catch and nothing happens.
            String text = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
            // The dots in these patterns are regex wildcards, and find() matches anywhere in the
            // text.
            Pattern p1 = Pattern.compile("facebook.com");
            Matcher m1 = p1.matcher(text);
            Pattern p2 = Pattern.compile("fb.watch");
            Matcher m2 = p2.matcher(text);
            Pattern p3 = Pattern.compile("fb.com");
            Matcher m3 = p3.matcher(text);
            Pattern p4 = Pattern.compile("fb.gg");
            Matcher m4 = p4.matcher(text);

            if (m1.find() || m2.find() || m3.find() || m4.find()) {
                try {
                    // FragmentPagerAdapter tags its pages as "android:switcher:<pager
                    // id>:<position>". Only the tab 0 fragment gets the text.
                    Fragment fragment = getSupportFragmentManager().I("android:switcher:2131362570:" + viewPager.getCurrentItem());
                    if (viewPager.getCurrentItem() == 0 && fragment != null) {
                        ((UrlDownloadFragment) fragment).urlInput.setText(text);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    // The same text is not downloaded again on later focus changes; the comparison
                    // ignores case. clipboardUrl is set before the permission check, so text that
                    // triggered a permission request is not retried from here.
                    if (!clipboardUrl.equalsIgnoreCase(text)) {
                        clipboardUrl = text;
                        if (checkStoragePermission()) startDownload(text);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(16)
    public final boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            int permissionCheck = d0.a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MainActivity.this);
                    alertBuilder.a.m = true;
                    alertBuilder.d(R.string.Permission_necessary);
                    alertBuilder.a(R.string.per_desc);
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(16)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    123);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            123);
                }
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    public void startDownload(String url) {

        Log.i("txt", "txt clicked with link");

        if (url.contains("stories")) {
            try {
                String[] parts = url.split("/");
                if (parts.length > 0) {
                    url = "https://www.facebook.com/stories/" + parts[4];
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // When offline only a toast is shown and no extraction starts.
        if (!DownloadHelper.isNetworkConnected(MainActivity.this))
            Toast.makeText(MainActivity.this, getString(R.string.no_connection), Toast.LENGTH_LONG).show();

        else {
            try {
                Log.i("UrlToLoad", "onResume Constants.urlToLoad = " + Constants.urlToLoad);
                new ExtractionListener(MainActivity.this, url).start2(MainActivity.this, url);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Extracts url. On any failure other than a live stream, it falls back to downloading the
     * given info.
     */
    public void extractVideo(String url, VideoInfo info) {

        Log.i("txt", "txt clicked with link");
        try {
            FacebookExtractor facebookExtractor = new FacebookExtractor() {
                @Override
                public void onExtractionComplete(VideoInfo e1) {
                    try {
                        Log.i("txt", "onExtractionComplete & video url = " + e1.url);
                        fromNotification = false;
                        fromClipboard = false;
                        fromFacebook = false;
                        pendingUrl = "";
                        downloadTab = (RecordingsFragment) pagerAdapter.getItem(1);
                        // Without a receiver in the downloads tab, the task is restarted with the
                        // original intent. clipboardUrl is cleared so the same link is detected
                        // again after the restart.
                        if (downloadTab.receiver == null) {
                            Intent intent = getIntent();
                            clipboardUrl = "";
                            MainActivity.this.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        } else {
                            DownloadHelper.downloadMedia(e1);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.this, R.string.start_downloading, Toast.LENGTH_LONG).show();
                                }
                            });

                            maybeShowAdAndStart(MainActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onExtractionFail(String error) {
                    // "/live-dash/" is matched exactly, ignoring case, and only a toast is shown.
                    if (error.equalsIgnoreCase("/live-dash/")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, getString(R.string.streaming), Toast.LENGTH_LONG).show();
                            }
                        });

                    } else {
                        try {
                            Log.i("txt", "onExtractionFail " + error + " video path = " + url);
                            downloadTab = (RecordingsFragment) pagerAdapter.getItem(1);
                            if (downloadTab.receiver == null) {
                                Intent intent = getIntent();
                                clipboardUrl = "";
                                MainActivity.this.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            } else {
                                DownloadHelper.downloadMedia(info);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MainActivity.this, R.string.start_downloading, Toast.LENGTH_LONG).show();
                                    }
                                });

                                maybeShowAdAndStart(MainActivity.this);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                }
            };
            facebookExtractor.start2(MainActivity.this, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The banner is destroyed before super. The shared fetch instance from MyApplication is closed
     * when this activity goes away.
     */
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
        MyApplication.getFetch().c(new ActivityFetchListener());
        MyApplication.getFetch().close();
    }

    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    /**
     * Makes currentActivity point here again and refreshes the logout entry on every return to
     * this screen.
     */
    @Override
    public void onResume() {

        try {
            super.onResume();
            MyApplication.currentActivity = MainActivity.this;
            if (bannerAd != null) {
                bannerAd.resume();
            }
            updateLogoutItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Loads only while the ad counter is at 0 or below. With show true, the ad is displayed as
     * soon as it loads; a failed load clears the stored ad.
     */
    public final void loadInterstitialAd(boolean show) {
        if (AdPreferences.getShowAds(this) <= 0) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(MyApplication.currentActivity, getString(R.string.interstitial_full_screen), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // The interstitialAd reference will be null until
                    // an ad is loaded.
                    MainActivity.this.interstitialAd = interstitialAd;
                    Log.i("SplashActivity", "onAdLoaded");
                    InterstitialAd loadedAd = MainActivity.this.interstitialAd;
                    if (loadedAd != null && show)
                        loadedAd.show(MyApplication.currentActivity);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i("SplashActivity", loadAdError.getMessage());
                    interstitialAd = null;
                }
            });
        }
    }

    /**
     * Countdown per started download. At 0 or below the ad is shown, or loaded and shown, and the
     * counter resets to 2. From 2 it steps to 1, then to 0 (possibly after the rating dialog) with
     * a preload. The result is an ad every third call.
     */
    public static void maybeShowAdAndStart(MainActivity that) {
        int showAds = AdPreferences.getShowAds(that);
        if (showAds <= 0) {
            InterstitialAd ad = that.interstitialAd;
            if (ad != null) {
                ad.show(MyApplication.currentActivity);
            } else {
                that.loadInterstitialAd(true);
            }
            AdPreferences.setShowAds(that, 2);
        } else {
            if (showAds == 1) {
                // The rating dialog appears at count 1 only while "showRateDialog" in the
                // "AwesomeWallpapers" preferences is true, the default.
                int rateCount = that.getSharedPreferences("AwesomeWallpapers", Context.MODE_PRIVATE).getBoolean("showRateDialog", true) ? 1 : 0;
                if (rateCount != 0) {
                    that.showRateDialog();
                }
            }

            AdPreferences.setShowAds(that, showAds - 1);
            if (AdPreferences.getShowAds(MyApplication.currentActivity) <= 0) {
                that.loadInterstitialAd(false);
            }
        }
    }

    /**
     * Sets the global login flags and target url before showing the cookie login dialog.
     * LoginResultListener receives the outcome.
     */
    public static void openCookieLogin(MainActivity that, String url) {
        Constants.loggingIn = true;
        Constants.urlToLoad = url;
        LoginFragment.newInstance(url, null, new LoginResultListener(that))
                .show(that.getSupportFragmentManager(), "cookie_login");
    }
}
