/*
 * Hosts the paged downloader screen and carries a Facebook link through to a download. Links
 * arrive from the clipboard on window focus changes, from the launch intent or later intents, or
 * from shared text. startDownload then runs an ExtractionListener, whose success callback resets
 * the source flags and pendingUrl that the intent handlers set. The static clipboardUrl holds the
 * last clipboard link so the same link is not extracted twice. Every queued download goes through
 * maybeShowAdAndStart, which counts down a stored counter to choose between the interstitial ad
 * and the rate dialog. setupDrawer builds the side drawer, and updateLogoutItem adds a logout
 * entry that depends on cookies.
 */
package com.tallatia.fbvideodownloader.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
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
import com.google.android.material.tabs.TabLayout;
import com.tallatia.fbvideodownloader.adapter.MainPagerAdapter;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tallatia.fbvideodownloader.services.Clipboard;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.hosseiniseyro.apprating.AppRatingDialog;
import com.hosseiniseyro.apprating.StringValue;
import com.hosseiniseyro.apprating.listener.RatingDialogListener;
import com.nexa.fbvideodownloader.R;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listener.ExtractorHost;
import app.callback.HostCallback;
import common.Constants;
import app.ads.ActivityFetchListener;
import app.ads.AdPreferences;
import app.ads.DownloadHelper;
import app.ads.FacebookExtractor;
import app.ads.VideoInfo;
import app.download.ui.RecordingsFragment;
import app.download.ui.UrlDownloadFragment;
import app.ui.sheet.ExitAppSheet;
import app.ui.BannerAdListener;
import app.ui.CookieLoginClickListener;
import ui.NativeAdListener;
import ui.NativeAdLoadedListener;
import app.ui.PermissionDeniedDialogRunnable;
import app.ui.TrackedActivity;

/**
 * Also receives the rating dialog's callbacks. Each of them writes the stored rate-prompt flag, so
 * the rate prompt ends with any final answer and stays on only after "later".
 */
public class MainActivity extends TrackedActivity implements RatingDialogListener, ExtractorHost {

    /**
     * Last clipboard text that passed the Facebook-link check. It is static, so it survives
     * activity restarts within the process, and it is set to "" before each self-restart so the
     * same link can be read again.
     */
    public static String clipboardUrl = "";
    public Drawer drawer;
    public AccountHeader accountHeader;
    public MainPagerAdapter pagerAdapter;

    /**
     * Page 1 of pagerAdapter, read again by the extraction callbacks before each use; if its
     * adapter is null, the activity restarts instead of downloading.
     */
    public RecordingsFragment downloadTab;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FrameLayout adContainer;
    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;

    /**
     * Source flags for how the screen was reached. They stay set across later intents until an
     * extraction succeeds, and they are checked in the order notification, clipboard, Facebook.
     */
    public boolean fromNotification = false;
    public boolean fromClipboard = false;
    public boolean fromFacebook = false;
    /**
     * Link taken from an intent; the grant path in onRequestPermissionsResult downloads it.
     */
    public String pendingUrl = "";

    public Toolbar toolbar;
    public ClipboardManager clipboardManager;

    /**
     * Adds a logout entry to the drawer only when non-empty cookies are stored and no item with
     * its identifier exists yet, so the repeated calls from onResume never add it twice. Clicking
     * the entry clears the stored cookies, the WebView cookies and web storage, then removes an
     * item from the drawer. Nothing here removes the entry when the cookies are cleared some other
     * way.
     */
    public void updateLogoutItem() {
        try {
            if (DownloadHelper.getFbCookies() != null && !DownloadHelper.getFbCookies().equalsIgnoreCase("")) {
                // look the logout item up by its identifier
                IDrawerItem matchedItem = drawer.getDrawerItem(123456789L);
                if (matchedItem == null) {
                    PrimaryDrawerItem logoutItem = new PrimaryDrawerItem();
                    logoutItem.withSelectable(false);
                    logoutItem.withName(R.string.logout);
                    logoutItem.withIcon(R.drawable.ic_exit_to_app_black_24dp);
                    Drawer.OnDrawerItemClickListener logoutListener = new Drawer.OnDrawerItemClickListener() {
                        @Override
                        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                            // Writes null to "fbCookies" in the private "cookie" preferences;
                            // apply() saves it in the background.
                            SharedPreferences cookiePrefs = getSharedPreferences("cookie", MODE_PRIVATE);
                            SharedPreferences.Editor editor = cookiePrefs.edit();
                            editor.putString("fbCookies", null);
                            editor.apply();
                            CookieManager.getInstance().setAcceptCookie(true);
                            // The cookie-removal calls are made only from API 21, while web
                            // storage is cleared on every API level.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                CookieManager.getInstance().removeSessionCookies(null);
                                CookieManager.getInstance().removeAllCookies(null);
                                CookieManager.getInstance().flush();
                            }
                            WebStorage storage = WebStorage.getInstance();
                            storage.deleteAllData();

                            // remove the logout item from the drawer
                            Drawer clickedDrawer = MainActivity.this.drawer;
                            int size = clickedDrawer.getDrawerItems().size();
                            clickedDrawer.removeItemByPosition(size);
                            return false;
                        }
                    };
                    logoutItem.withOnDrawerItemClickListener(logoutListener);
                    logoutItem.withIdentifier(123456789L);
                    int color = getResources().getColor(R.color.text_color_black);
                    logoutItem.withTextColor(color);
                    // The position is one past the current item count, which places the entry
                    // after the six items from setupDrawer.
                    int position = drawer.getDrawerItems().size() + 1;
                    drawer.addItemAtPosition(logoutItem, position);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Runs after the catch, so it is reached whether or not the update succeeded.
        Log.i("MainActivity", "resultDrawer.getDrawerItems().size() = " + drawer.getDrawerItems().size());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_main);
        // The intro shows while "AppIntro" in "PREFS" is true (the default). In that case this
        // activity finishes at once, and none of the views, the drawer or the ads below are set
        // up.
        boolean showIntro = getSharedPreferences("PREFS",MODE_PRIVATE).getBoolean("AppIntro", true);
        if (showIntro) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }

        // Used as the context for loading and showing ads in this class; onResume sets it again.
        MyApplication.currentActivity = MainActivity.this;

        toolbar = findViewById(R.id.toolbar);
        ImageView rateButton = findViewById(R.id.rateApp);

        ImageView openFacebook =  findViewById(R.id.openFacebook);
        // Tries the full Facebook app first, then the lite app. Each failure to start falls
        // through to the next choice, and if both fail, a toast is shown.
        openFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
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

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog();
            }
        });
        // The toolbar is installed as the action bar only when the theme supplies none.
        try {
            // Installs the toolbar as the action bar only when the theme supplies none, and hides
            // its title.
            if (getSupportActionBar() == null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Needs toolbar, which is found above, because the drawer attaches its toggle to it.
        setupDrawer(savedInstanceState);
        Intent intent = getIntent();
        // Every extra is logged through getString, which gives null for values that are not
        // strings. Only the two boolean flags are copied into fields here; the shared
        // "fromShareActivity" text is handled only in onNewIntent.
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

        // Kept for checkClipboardForLink, which returns at once while this is null.
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        viewPager = findViewById(R.id.viewpager);
        // A limit of 2 keeps the pages on both sides of the current one alive, so with three pages
        // every page fragment stays in memory.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);



        // Notification takes precedence over clipboard, and clipboard over Facebook; in the
        // Facebook case, page 0 is selected only when the Clipboard service is not running.
        try {
            if (fromNotification) {
                viewPager.setCurrentItem(1, true);
                tabLayout.getTabAt(1).select();
            } else if (fromClipboard) {
                viewPager.setCurrentItem(0, true);
                tabLayout.getTabAt(0).select();
                // The link comes from the "url" extra, so pendingUrl becomes null when that extra
                // is missing.
                pendingUrl = intent.getStringExtra("url");
                Log.i("MainActivity", "fromClipboard and url = " + pendingUrl);
            } else if (fromFacebook) {
                if (!UrlDownloadFragment.isServiceRunning(Clipboard.class, MainActivity.this)) {
                    viewPager.setCurrentItem(0, true);
                    tabLayout.getTabAt(0).select();
                    Log.i("MainActivity", "fromFace and url = " + pendingUrl );
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        adContainer = findViewById(R.id.ad_view_container);

        // Create an ad.
        bannerAd = new AdView(this);
        // The banner is created in code and put into the container in place of anything it held
        // before.
        bannerAd.setAdUnitId(getString(R.string.banner_home_footer));
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // During onCreate the container has usually not been measured yet, so getWidth gives 0 and
        // the screen width is used instead.
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp: 1080 px at density 2.625 gives an ad width of 411.
        int adWidth = (int) (adWidthPixels / density);
        // Get Ad size
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MainActivity.this, adWidth);
        bannerAd.setAdSize(adSize);
        bannerAd.setAdListener(new BannerAdListener(this));
        AdRequest adRequest = new  AdRequest.Builder().build();

        // Load the adView.
        bannerAd.loadAd(adRequest);

        // Native ad results go to NativeAdLoadedListener; onBackPressed switches to the exit sheet
        // once the nativeAd field is set.
        AdLoader adLoader = new AdLoader.Builder(MyApplication.currentActivity, getString(R.string.admob_native))
                .forNativeAd(new NativeAdLoadedListener(this))
                .withAdListener(new NativeAdListener(MainActivity.this))
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());

        // Preloads the interstitial without showing it; the load happens only when the ad counter
        // is already at or below 0.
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
                        // Plain substring checks: any text that contains one of the four host
                        // strings counts as a Facebook link.
                        if (val != null && (val.contains("facebook.com") || val.contains("fb.watch") || val.contains("fb.com") || val.contains("fb.gg"))) {
                            fromFacebook = true;
                            pendingUrl = val;
                            // The link is also put on the clipboard, where checkClipboardForLink
                            // finds it on the next focus change.
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("downloader_for_facebook", pendingUrl);
                            clipboard.setPrimaryClip(clip);
                        } else {
                            // An indefinite snackbar stays until its OK action or a dismissal; the
                            // action's listener adds nothing beyond that.
                            final Snackbar snack = Snackbar.make(toolbar,
                                    getString(R.string.only_twiiter_link), Snackbar.LENGTH_INDEFINITE);
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            };
                            String text = getString(R.string.ok);
                            if (!TextUtils.isEmpty(text)) {
                                snack.setAction(text, onClickListener);
                            }
                            snack.show();
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Flags set by earlier intents are still true here unless an extraction has succeeded
        // since, so an older fromNotification still decides the page.
        try {
            if (fromNotification) {
                viewPager.setCurrentItem(1, true);
                tabLayout.getTabAt(1).select();
            } else if (fromClipboard) {
                viewPager.setCurrentItem(0, true);
                tabLayout.getTabAt(0).select();
                pendingUrl = intent.getStringExtra("url");
                Log.i("MainActivity", "fromClipboard and url = " + pendingUrl);
            } else if (fromFacebook) {
                if (!UrlDownloadFragment.isServiceRunning(Clipboard.class, MainActivity.this)) {
                    viewPager.setCurrentItem(0, true);
                    tabLayout.getTabAt(0).select();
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
            // Only the first result is checked for the grant.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Starts the download for pendingUrl, the link stored from an intent, not for the
                // clipboard text that led to the request.
                startDownload(pendingUrl);
            } else {
                try {
                    boolean denied;
                    try {
                        denied = false;
                        // An empty grantResults leaves denied false, so the method returns without
                        // showing anything.
                        for (int result : grantResults) {
                            if (result != PackageManager.PERMISSION_GRANTED) {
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
                        // After a "don't ask again" refusal, shouldShowRequestPermissionRationale
                        // gives false. If any permission that is still not granted has no
                        // rationale, canAskAgain becomes false and the dialog pointing to the
                        // settings is shown. For example, storage denied with rationale false
                        // gives permanentlyDenied true.
                        for (String permission : permissions) {
                            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                                canAskAgain = canAskAgain && ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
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
     * Avoids repeating the maker: maker "Maker" with model "Maker X1" gives "Maker X1", and with
     * model "X1" gives "Maker X1". The prefix check is case-sensitive.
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

    @Override
    public void rateOnPlayStore(int ratingsValue) {
        Log.i("MainActivity", "onPositiveButtonClickedWithoutComment on PlayStore " + ratingsValue);
        // Submitting, sending feedback and cancelling all turn the rate prompt off; only
        // remindRatingLater keeps it on.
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
            // The message/rfc822 type narrows the chooser to apps that handle email.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.developer_email)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + version);
            // An empty comment is replaced by a default prompt line; any other comment goes in as
            // written.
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
        AdPreferences.setShowRateDialog(this, true);
    }

    /**
     * Configures the rating dialog by writing straight into builder.data. Button, description and
     * hint texts are set by resource id with their literal text cleared, and there are five stars
     * starting at none with threshold 4. Comment input is off, the colours and slide animation are
     * fixed, and both cancel flags are false. It is reached from the toolbar button, the drawer's
     * rate item and maybeShowAdAndStart.
     */
    public final void showRateDialog() {
        try {
            AppRatingDialog.Builder builder = new AppRatingDialog.Builder();
            AppRatingDialog.Builder.Data data = builder.data;
            StringValue positiveButton = data.positiveButtonText;
            positiveButton.resId = R.string.submit;
            positiveButton.text = null;
            StringValue negativeButton = data.negativeButtonText;
            negativeButton.resId = R.string.cancel;
            negativeButton.text = null;
            StringValue neutralButton = data.neutralButtonText;
            neutralButton.resId = R.string.later;
            neutralButton.text = null;
            builder.setNumberOfStars(5);
            builder.setDefaultRating(0);
            builder.setThreshold(4);
            // The title joins two strings with a space, for example submit then app name.
            builder.setTitle(getString(R.string.submit) + " " + getString(R.string.app_name));
            data = builder.data;
            StringValue description = data.descriptionText;
            description.resId = R.string.rate_desc;
            description.text = null;
            data.commentInputEnabled = false;
            data.starColor = R.color.colorPrimary;
            data.noteDescriptionTextColor = R.color.text_color;
            data.titleTextColor = R.color.text_color_black;
            data.descriptionTextColor = R.color.text_color;
            StringValue hint = data.hintText;
            hint.resId = R.string.rate_comment_hint;
            hint.text = null;
            data.hintTextColor = R.color.text_color_light;
            data.commentTextColor = R.color.gnt_gray;
            data.commentBackgroundColor = R.color.gray_light;
            data.dialogBackgroundColor = R.color.white;
            data.windowAnimation = R.style.MyDialogSlideHorizontalAnimation;
            // Chained assignment: canceledOnTouchOutside receives the same Boolean.FALSE as
            // cancelable.
            data.canceledOnTouchOutside = data.cancelable = Boolean.FALSE;
            builder.create(MainActivity.this).showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {
        try {
            if (nativeAd != null) {
                ExitAppSheet exitAppSheet = new ExitAppSheet();

                HostCallback hostCallback = new HostCallback() {
                    @Override
                    public void onExit() {
                        finish();
                    }
                };
                exitAppSheet.listener = hostCallback;
                exitAppSheet.nativeAd = nativeAd;
                exitAppSheet.show(getSupportFragmentManager(), "exit_app");
            } else {
                if (drawer != null) {
                    // close the drawer first when it is open
                    if (drawer.isDrawerOpen()) {
                        drawer.closeDrawer();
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
     * drawer builder takes accountHeader. The drawer builder may be used only once, which its flag
     * at the start of the build enforces.
     */
    public final void setupDrawer(Bundle savedInstanceState) {
        // account header
        AccountHeaderBuilder headerBuilder = new AccountHeaderBuilder();
        headerBuilder.withActivity(this);
        ColorDrawable headerBackground = new ColorDrawable(0xFF118CE4);
        headerBuilder.withHeaderBackground(headerBackground);
        headerBuilder.withSelectionListEnabled(false);
        headerBuilder.withSelectionListEnabledForSingleProfile(false);
        // The header view is inflated only when none was supplied. Compact style is off, so the
        // full-size header layout is used.
        // A full header is 9/16 of the drawer width, e.g. 320 px gives 180 px. On API 21+ the
        // part below the status bar must exceed the fixed header height: with a 72 px status
        // bar and a 150 px header, 180 − 72 = 108 ≤ 150, so the height becomes 222.
        headerBuilder.withCompactStyle(false);
        headerBuilder.withDividerBelowHeader(true);
        headerBuilder.withProfileImagesVisible(true);
        int white = ResourcesCompat.getColor(getResources(), R.color.white, null);
        headerBuilder.withTextColor(white);
        // The header holds a single profile, made from the round icon and the app_name_desc
        // string.
        IProfile[] profiles = new IProfile[1];
        ProfileDrawerItem mainProfile = new ProfileDrawerItem();
        mainProfile.withIcon(R.drawable.ic_round);
        String profileName = getResources().getString(R.string.app_name_desc);
        mainProfile.withName(profileName);
        profiles[0] = mainProfile;
        // pick the current profile and up to three further selectable profiles
        headerBuilder.addProfiles(profiles);
        accountHeader = headerBuilder.build();

        // drawer
        DrawerBuilder drawerBuilder = new DrawerBuilder();
        // Each builder call only records a setting; nothing is shown until build() at the end.
        drawerBuilder.withActivity(this);
        // resolve the initially selected position from its identifier
        // A list header sits at position 0, so a default selection of 0 moves to 1.
        drawerBuilder.withSelectedItem(-1L);
        // Bottom padding leaves room for the navigation bar in portrait, and in landscape only
        // on non-phones. Phone means a non-square screen with smallest width under 600 dp,
        // e.g. 2340×1080 with sw 411 gets no padding in landscape.
        // a phone in landscape has its navigation bar at the side
        drawerBuilder.withFullscreen(true);
        // Not made sticky, so the header goes into the list as a scrolling item, not as a
        // sticky header.
        drawerBuilder.withAccountHeader(accountHeader);
        drawerBuilder.withActionBarDrawerToggle(true);
        drawerBuilder.withCloseOnClick(true);
        drawerBuilder.withMultiSelect(false);
        drawerBuilder.withTranslucentStatusBar(true);
        // sticky footer
        // No footer items are added in this method, so the footer is built only when filled
        // elsewhere.
        drawerBuilder.withStickyFooterDivider(true);
        drawerBuilder.withToolbar(toolbar);
        drawerBuilder.withDrawerGravity(Gravity.START);
        // Six items in display order: a title at index 0, then gallery, help, share, rate and
        // settings; updateLogoutItem may later add a seventh. Every item is not selectable, and
        // every listener returns false, so none of them consumes the click.
        IDrawerItem[] drawerItems = new IDrawerItem[6];
        PrimaryDrawerItem titleItem = new PrimaryDrawerItem();
        titleItem.withSelectable(false);
        titleItem.withName(R.string.app_name);
        drawerItems[0] = titleItem;
        PrimaryDrawerItem galleryItem = new PrimaryDrawerItem();
        galleryItem.withSelectable(false);
        galleryItem.withName(R.string.gallery);
        galleryItem.withIcon(R.drawable.ic_home_black_24dp);
        Drawer.OnDrawerItemClickListener galleryListener = new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                // Gallery shows page 1, the downloads page that the extraction callbacks read.
                viewPager.setCurrentItem(1);
                return false;
            }
        };
        galleryItem.withOnDrawerItemClickListener(galleryListener);
        drawerItems[1] = galleryItem;
        PrimaryDrawerItem helpItem = new PrimaryDrawerItem();
        helpItem.withSelectable(false);
        helpItem.withName(R.string.help);
        helpItem.withIcon(R.drawable.ic_help_);
        Drawer.OnDrawerItemClickListener helpListener = new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                try {
                    // Help opens the intro screen again; the "AppIntro" flag is not touched here.
                    Intent intent = new Intent(MainActivity.this, IntroActivity.class);
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return false;
            }
        };
        helpItem.withOnDrawerItemClickListener(helpListener);
        drawerItems[2] = helpItem;
        PrimaryDrawerItem shareItem = new PrimaryDrawerItem();
        shareItem.withSelectable(false);
        shareItem.withName(R.string.rtf);
        shareItem.withIcon(R.drawable.ic_share_black_24dp);
        Drawer.OnDrawerItemClickListener shareListener = new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                String appPackageName = getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Share sends a plain-text store link built from this app's package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + getString(R.string.app_name) + "App at: https://play.google.com/store/apps/details?id=" + appPackageName);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                return false;
            }
        };
        shareItem.withOnDrawerItemClickListener(shareListener);
        drawerItems[3] = shareItem;
        PrimaryDrawerItem rateItem = new PrimaryDrawerItem();
        rateItem.withSelectable(false);
        rateItem.withName(R.string.ru);
        rateItem.withIcon(R.drawable.ic_thumb_up_black_24dp);
        Drawer.OnDrawerItemClickListener rateListener = new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                showRateDialog();
                return false;
            }
        };
        rateItem.withOnDrawerItemClickListener(rateListener);
        drawerItems[4] = rateItem;
        PrimaryDrawerItem settingsItem = new PrimaryDrawerItem();
        settingsItem.withSelectable(false);
        settingsItem.withName(R.string.settings);
        settingsItem.withIcon(R.drawable.ic_settings_);
        Drawer.OnDrawerItemClickListener settingsListener = new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                try {
                    // The settings item opens PolicyActivity.
                    Intent intent = new Intent(MainActivity.this, PolicyActivity.class);
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return false;
            }
        };
        settingsItem.withOnDrawerItemClickListener(settingsListener);
        drawerItems[5] = settingsItem;
        drawerBuilder.addDrawerItems(drawerItems);
        // Hands the saved state to the drawer so it can restore itself after the activity is
        // recreated.
        drawerBuilder.withSavedInstance(savedInstanceState);
        // move the activity content into the drawer layout
        // The first child of the content view is the layout set in onCreate. It is moved into the
        // DrawerLayout, which takes its place, so setContentView must run before this.
        // The builder drops its activity once done. The slider goes in as child 1, after the moved
        // content.
        // drawer is assigned last. updateLogoutItem and onBackPressed read it.
        drawer = drawerBuilder.build();
    }

    @Override
    public void onWindowFocusChanged(boolean state) {
        super.onWindowFocusChanged(state);
        Log.i("MainActivity", " onWindowFocusChanged state = " + state);
        try {
            if (Build.VERSION.SDK_INT < 23) {
                checkClipboardForLink();
            } else {
                if (Build.VERSION.SDK_INT < 29) {
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) checkClipboardForLink();
                } else {
                    checkClipboardForLink();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads the first clip item and treats it as a Facebook link when any of four patterns is
     * found anywhere in it. The patterns are regular expressions, so '.' matches any character and
     * "fbXwatch" matches as well. When page 0 is current, the link is shown in its URL field. It
     * is extracted only when it differs from clipboardUrl, ignoring case, so regaining focus with
     * an unchanged clipboard starts nothing.
     */
    public final void checkClipboardForLink() {
        try {
            if (clipboardManager == null) return;
            if (clipboardManager.getPrimaryClip() == null) return;
            // If the first item has no text, toString throws, and the outer catch ends the check
            // silently.
            String text = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
            Pattern facebookPattern = Pattern.compile("facebook.com");
            Matcher facebookMatcher = facebookPattern.matcher(text);
            Pattern fbWatchPattern = Pattern.compile("fb.watch");
            Matcher fbWatchMatcher = fbWatchPattern.matcher(text);
            Pattern fbComPattern = Pattern.compile("fb.com");
            Matcher fbComMatcher = fbComPattern.matcher(text);
            Pattern fbGgPattern = Pattern.compile("fb.gg");
            Matcher fbGgMatcher = fbGgPattern.matcher(text);

            if (facebookMatcher.find() || fbWatchMatcher.find() || fbComMatcher.find() || fbGgMatcher.find()) {
                try {
                    // Finds the current page's fragment by a tag that ends in the page index; the
                    // text is written only when that page is 0.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:2131362570:" + viewPager.getCurrentItem());
                    if (viewPager.getCurrentItem() == 0 && fragment != null) {
                        ((UrlDownloadFragment) fragment).urlInput.setText(text);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    // The link is recorded before the permission check, so when the check returns
                    // false, no extraction starts and this text is not tried again from the
                    // clipboard.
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
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MainActivity.this);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle(R.string.Permission_necessary);
                    alertBuilder.setMessage(R.string.per_desc);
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

    /**
     * Rewrites story links, checks the network and starts an ExtractionListener for the link; its
     * callbacks handle the result.
     */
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

        // Without a connection only a toast is shown, and nothing is queued for a later try.
        if (!DownloadHelper.isNetworkConnected(MainActivity.this))
            Toast.makeText(MainActivity.this, getString(R.string.no_connection), Toast.LENGTH_LONG).show();

        else {
            try {
                Log.i("UrlToLoad", "onResume Constants.urlToLoad = " + Constants.urlToLoad);
                new ExtractionListener(MainActivity.this, url).start(MainActivity.this, url);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Runs an extraction with its own callbacks and a fallback. Success downloads the extracted
     * info. Any failure other than a live stream downloads the info passed in, including the
     * "tryingCookies" error that ExtractionFailRunnable ignores. Neither path switches to the
     * downloads page.
     */
    public void extractVideo(String url, VideoInfo info) {

        Log.i("txt", "txt clicked with link");
        try {
            FacebookExtractor facebookExtractor = new FacebookExtractor() {
                @Override
                public void onExtractionComplete(VideoInfo videoInfo) {
                    try {
                        Log.i("txt", "onExtractionComplete & video url = " + videoInfo.url);
                        fromNotification = false;
                        fromClipboard = false;
                        fromFacebook = false;
                        pendingUrl = "";
                        downloadTab = (RecordingsFragment) pagerAdapter.getItem(1);
                        // A downloads page without an adapter restarts the activity from its own
                        // intent in a fresh task instead of downloading; clipboardUrl is cleared
                        // so the clipboard link is read again afterwards.
                        if (downloadTab.adapter == null) {
                            Intent intent = getIntent();
                            clipboardUrl = "";
                            MainActivity.this.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        } else {
                            DownloadHelper.downloadMedia(videoInfo);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.this, R.string.start_downloading, Toast.LENGTH_LONG).show();
                                }
                            });

                            // The ad counter advances once for each queued download.
                            maybeShowAdAndStart(MainActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onExtractionFail(String error) {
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
                            if (downloadTab.adapter == null) {
                                Intent intent = getIntent();
                                clipboardUrl = "";
                                MainActivity.this.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            } else {
                                // Falls back to the info the caller passed in, since extraction
                                // gave none.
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
            facebookExtractor.start(MainActivity.this, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
        MyApplication.getFetch().removeListener(new ActivityFetchListener());
        MyApplication.getFetch().close();
    }

    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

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
     * Loads an interstitial only when the stored ad counter is at or below 0; otherwise it does
     * nothing. A loaded ad replaces interstitialAd and is shown at once only when show is true. A
     * failed load sets the field to null, so the next maybeShowAdAndStart at 0 loads again.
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
                    // Shows on arrival only for the call from maybeShowAdAndStart that found no ad
                    // ready.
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
     * Counts downloads down with the stored counter. At 0 or below, it shows the loaded
     * interstitial, or loads one to show on arrival, and resets the counter to 2. Above 0, it
     * decrements the counter, offers the rate dialog when the counter was 1 and "showRateDialog"
     * in "AwesomeWallpapers" is true (the default), and preloads an ad once the counter reaches 0.
     * Starting from 2: the first download leaves 1, the second shows the rate dialog, leaves 0 and
     * preloads, and the third shows the ad and resets to 2.
     */
    public static void maybeShowAdAndStart(MainActivity activity) {
        int showAds = AdPreferences.getShowAds(activity);
        if (showAds <= 0) {
            InterstitialAd ad = activity.interstitialAd;
            if (ad != null) {
                ad.show(MyApplication.currentActivity);
            } else {
                // This load runs before the reset to 2 below, so its counter check still sees 0 or
                // below.
                activity.loadInterstitialAd(true);
            }
            AdPreferences.setShowAds(activity, 2);
        } else {
            if (showAds == 1) {
                if (activity.getSharedPreferences("AwesomeWallpapers", Context.MODE_PRIVATE).getBoolean("showRateDialog", true)) {
                    activity.showRateDialog();
                }
            }

            AdPreferences.setShowAds(activity, showAds - 1);
            // Preloads as soon as the next download is due an ad, so it is ready when shown.
            if (AdPreferences.getShowAds(MyApplication.currentActivity) <= 0) {
                activity.loadInterstitialAd(false);
            }
        }
    }

    /**
     * Sets Constants.loggingIn and Constants.urlToLoad, then calls CookieLoginClickListener's
     * click handler directly with a null dialog and index 0, as if a dialog button had been
     * pressed.
     */
    public static void openCookieLogin(MainActivity activity, String url) {
        Constants.loggingIn = true;
        Constants.urlToLoad = url;
        new CookieLoginClickListener(activity, url).onClick(null, 0);
    }
}
