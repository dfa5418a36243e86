/*
 * Hosts an in-app browser for the mobile site and turns videos found on its pages into downloads
 * or playback. onCreateView wires up the toolbar, swipe refresh and WebView, and registers the
 * fragment itself as the JavaScript bridge "FBDown". The download button injects a detection
 * script whose page code calls onDataReceived, which opens showDownloadDialog on the UI thread.
 * Choosing download checks the storage permission, then hands a VideoInfo either to
 * MainActivity.extractVideo or to DownloadHelper.downloadMedia and runs AdShowRunnable.
 * PageWebViewClient stores the session cookies once a login or home page finishes, and those
 * stored cookies decide whether the download button is visible.
 */
package app.download.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.activity.VideoPlayerActivityNew;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tallatia.fbvideodownloader.fragments.HomeFragment;
import com.nexa.fbvideodownloader.R;

import app.ads.AdPreferences;
import app.ads.DownloadHelper;
import app.ads.VideoInfo;
import app.ui.sheet.HowToDownloadDialog;
import common.Constants;
import db.DownloadDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interstitialAd field read and written here and by the ad helper classes is inherited from
 * HomeFragment.
 */
public class HomeFragment2 extends HomeFragment {

    /**
     * Starting value of the page progress bar, whose maximum is set to 100 in onCreateView.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Becomes true once the stored cookies contain the logged-in user's c_user entry. Until then,
     * every finished login or home page stores the cookies again.
     */
    public boolean cookiesSaved;
    public WebView webView;
    public ProgressBar progressBar;
    public ImageView backButton;
    public ImageView forwardButton;
    public FloatingActionButton downloadFab;
    public View rootView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * The open video dialog. While it is showing, further detection events are ignored, so at most
     * one dialog is on screen.
     */
    public AlertDialog dialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        // Any failure while building the view is logged and reported with a toast, and rootView is
        // still returned, which stays null if inflation itself failed.
        try {

            DownloadDatabase downloadDatabase = new DownloadDatabase(MyApplication.appContext);


            rootView = inflater.inflate(R.layout.m_fragment_home, container, false);

            // Lookup the swipe container view
            swipeRefresh = rootView.findViewById(R.id.swipeContainer);
            progressBar = rootView.findViewById(R.id.progressBar);
            backButton = rootView.findViewById(R.id.ivBack);
            forwardButton = rootView.findViewById(R.id.ivForward);
            ImageView refreshButton = rootView.findViewById(R.id.ivRefresh);
            ImageView mainPageButton = rootView.findViewById(R.id.ivMainPage);
            webView = rootView.findViewById(R.id.webView);
            downloadFab = rootView.findViewById(R.id.fabDownload);

            // The download button is shown only when session cookies are stored. PageWebViewClient
            // repeats this check on every resource load, so the button appears after login without
            // recreating the view.
            String cookies = DownloadHelper.getFbCookies();

            if (cookies == null || cookies.equalsIgnoreCase("")) {
                downloadFab.setVisibility(View.GONE);
            } else {
                downloadFab.setVisibility(View.VISIBLE);
            }


            downloadFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {

                    try {

                        // Injection is skipped when no detection script is available. The script
                        // arrives base64-encoded and is decoded inside the page with atob.
                        String detectVideoCode = DownloadHelper.loadDetectVideoScript();

                        if (detectVideoCode != null) {
                            // Injects the base64-encoded detection script into the page head
                            String runScript = "javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var script = document.createElement('script');script.type = 'text/javascript';script.innerHTML = window.atob('" + detectVideoCode + "');parent.appendChild(script)})()";


                            webView.evaluateJavascript(runScript, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    Log.i("LoginFragment", "onReceiveValue ---> " + value);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A separate try, so a failed injection still lets the how-to sheet appear.
                    // The sheet opens on every tap while the howDownload flag in PREFS is true,
                    // and a missing flag counts as true.
                    try {

                        SharedPreferences sharedPref = MyApplication.appContext.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
                        boolean showHowTo = sharedPref.getBoolean("howDownload", true);

                        if (showHowTo) {

                            HowToDownloadDialog dialog = new HowToDownloadDialog();
                            dialog.show(getParentFragmentManager(), "info");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });


            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });

            forwardButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                }
            });

            refreshButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    webView.reload();
                    // The spinner is started by hand here. onPageFinished stops it once progress
                    // reaches 100.
                    swipeRefresh.setRefreshing(true);


                }
            });

            mainPageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The home button always goes to the fixed mobile start page, not to
                    // Constants.urlToLoad.
                    webView.loadUrl("https://m.facebook.com/");
                }
            });


            // Preloads an interstitial only if the ad countdown is already at zero.
            loadInterstitialAd();


            progressBar.setProgress(DEFAULT_VALUE);
            progressBar.setMax(100);

            WebSettings settings = webView.getSettings();
            String userAgent = "Mozilla/5.0 (Linux; U; Android 4.3; en-us; SM-N900T Build/JSS15J) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
            settings.setUserAgentString(userAgent);
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);

            // From Lollipop on, third-party cookies are off by default in a WebView and must be
            // enabled per view. Earlier versions skip this call.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }

            webView.setWebViewClient(new PageWebViewClient());
            webView.setWebChromeClient(new ProgressChromeClient());


            // Page scripts reach onDataReceived and the logging callbacks through this name, which
            // is how the injected detection script reports back.
            webView.addJavascriptInterface(this, "FBDown");

            // The start page comes from the shared Constants.urlToLoad. With no network only a
            // toast is shown and the WebView stays empty.
            if (DownloadHelper.isNetworkConnected(MyApplication.foregroundActivity)) {
                Log.i("UrlToLoad", "Constants.urlToLoad = " + Constants.urlToLoad);
                webView.loadUrl(Constants.urlToLoad);
            } else {
                Toast.makeText(MyApplication.foregroundActivity, getString(R.string.no_connection), Toast.LENGTH_LONG).show();
            }

            // Pull-to-refresh only reloads the page. The spinner it starts is cleared in
            // onPageFinished.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    webView.reload();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MyApplication.foregroundActivity, "Sorry, try again later!!!", Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 102 is handled, and only a granted storage permission produces
        // feedback. A refusal gets no message here.
        if (requestCode == 102) {

            if (ContextCompat.checkSelfPermission(MyApplication.foregroundActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(MyApplication.foregroundActivity, "Permissions Granted", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onPause() {
        // The null check covers a pause after onCreateView failed before the WebView was found.
        // Loading is stopped only while the view is on screen.
        if (webView != null && webView.isShown()) {
            webView.stopLoading();
            webView.stopLoading();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The flag is cleared before loading, so urlToLoad is loaded on this resume only and
            // not again on later ones.
            if (Constants.shouldReload) {
                Constants.shouldReload = false;
                progressBar.setVisibility(View.VISIBLE);
                if (DownloadHelper.isNetworkConnected(MyApplication.foregroundActivity)) {
                    Log.i("UrlToLoad", "onResume Constants.urlToLoad = " + Constants.urlToLoad);
                    webView.loadUrl(Constants.urlToLoad);
                } else {
                    Toast.makeText(MyApplication.foregroundActivity, getString(R.string.no_connection), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only payloads containing dl_click are acted on. The first element of their data array
     * becomes the video object, for example
     * {"data":[{"videoID":…,"videoURL":…,"from":…,"thumb":…}]}. Parse errors and other payloads
     * are logged and dropped.
     */
    @JavascriptInterface
    public final void onDataReceived(String data) {

        try {
            Log.i("LoginFragment", "onDataReceived ---> " + data);

            if (data != null && !data.equalsIgnoreCase("") && data.contains("dl_click")) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsonObject = jsonObject.getJSONArray("data").getJSONObject(0);
                    final JSONObject video = jsonObject;
                    // The page calls this on the bridge thread; the dialog is made on the main thread.
                    MyApplication.foregroundActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            showDownloadDialog(video);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * These bridge callbacks only log what the page reports and change no state.
     */
    @JavascriptInterface
    public final void finishDetectVideo(String extractUrl, Integer extractNumOfVideo) {
        Log.i("LoginFragment", "finishDetectVideo ---> " + extractUrl + " num = " + extractNumOfVideo);
    }

    @JavascriptInterface
    public final void warningNoVideoDetect() {
        Log.i("LoginFragment", "warningNoVideoDetect ---> ");
    }
    

    @JavascriptInterface
    public final void startDetectVideo(String extractUrl) {
        Log.i("LoginFragment", "startDetectVideo --->" + extractUrl);
    }

    @JavascriptInterface
    public final void alert(String str) {
        Log.i("LoginFragment", "alert ---> " + str);
    }

    /**
     * Offers three choices for a detected video: download, watch in VideoPlayerActivityNew, or
     * cancel. It returns at once if a previous dialog is still showing. It builds the dialog on
     * the foreground activity, so it must run on the UI thread, as onDataReceived arranges.
     */
    public void showDownloadDialog(final JSONObject jsonObject) {
        try {

            if (dialog != null && dialog.isShowing()) {
                return;
            }


            AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.foregroundActivity);
            builder.setTitle(R.string.video_found);
            builder.setMessage(R.string.download_video);
            builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.dismiss();

                    boolean canDownload = true;

                    // The runtime storage permission is checked only on API 23 through 28; below
                    // 23 and from Android 10 on, the download goes ahead without it. When the
                    // permission is missing, this tap's download is abandoned, and the user must
                    // tap download again after granting it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                            && ContextCompat.checkSelfPermission(MyApplication.foregroundActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        canDownload = false;

                        // If the user refused before, an explanation is shown first.
                        // StoragePermissionListener then makes the request with the same code 123,
                        // so onRequestPermissionsResult handles both paths.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            AlertDialog.Builder builderSingle = new AlertDialog.Builder(MyApplication.foregroundActivity);
                            builderSingle.setCancelable(true);
                            builderSingle.setTitle(R.string.Permission_necessary);
                            builderSingle.setMessage(R.string.per_desc);

                            builderSingle.setPositiveButton(android.R.string.yes, new StoragePermissionListener(HomeFragment2.this));
                            builderSingle.create().show();

                        } else {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                        }
                    }

                    if (canDownload) {

                        try {
                            if (!DownloadHelper.isNetworkConnected(MyApplication.foregroundActivity)) {
                                Toast.makeText(MyApplication.foregroundActivity, getString(R.string.no_connection), Toast.LENGTH_LONG).show();
                                return;
                            }

                            // getString throws JSONException when a key is missing, which ends the
                            // download through the catch at the end of this block with only a log
                            // entry.
                            final String videoId = jsonObject.getString("videoID");
                            // Decodes only these five percent escapes. For example,
                            // a%2Fb%3Fc%3D1%26d%3D2 becomes a/b?c=1&d=2, and any other escape
                            // stays encoded.
                            final String videoUrl = jsonObject.getString("videoURL")
                                    .replaceAll("%3A", ":")
                                    .replaceAll("%2F", "/")
                                    .replaceAll("%3F", "?")
                                    .replaceAll("%3D", "=")
                                    .replaceAll("%26", "&");


                            final VideoInfo videoInfo = new VideoInfo();
                            videoInfo.url = videoUrl;
                            videoInfo.pageUrl = jsonObject.getString("from");
                            videoInfo.videoCoverSrc = jsonObject.getString("thumb");
                            // Uri.getLastPathSegment excludes the query, so a URL ending in
                            // /v.mp4?x=1 gives the title v.mp4.
                            videoInfo.title = Uri.parse(videoInfo.url).getLastPathSegment();

                            videoInfo.author = "Video Downloader for facebook";
                            videoInfo.isAudio = false;
                            videoInfo.isImage = false;


                            try {

                                MyApplication.foregroundActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The pageUrl taken from the payload's from field is
                                        // replaced here with the WebView's current URL.
                                        videoInfo.pageUrl = webView.getUrl();

                                        // With a non-empty videoID, MainActivity.extractVideo
                                        // receives a watch-page URL built from it, and no ad step
                                        // runs from here. Otherwise, or outside MainActivity, the
                                        // decoded direct URL goes to forwardVideo and the ad
                                        // countdown advances.
                                        if (videoId != null && !videoId.trim().equalsIgnoreCase("")) {


                                            String videoUrl = "https://www.facebook.com/watch/?v=" + videoId;

                                            if (MyApplication.foregroundActivity instanceof MainActivity) {
                                                ((MainActivity) MyApplication.foregroundActivity).extractVideo(videoUrl, videoInfo);
                                                return;
                                            }
                                        }
                                        forwardVideo(HomeFragment2.this, videoUrl, videoInfo);
                                        showInterstitialAd(HomeFragment2.this);
                                    }
                                });
                                // This click handler runs on the UI thread, so runOnUiThread runs
                                // the Runnable at once and its exceptions land in the catch below.
                                // The catch retries with the video.php URL form instead of the
                                // watch-page form.
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyApplication.foregroundActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        videoInfo.pageUrl = webView.getUrl();
                                        if (videoId != null && !videoId.trim().equalsIgnoreCase("")) {


                                            String videoUrl = "https://www.facebook.com/video.php?v=" + videoId;

                                            if (MyApplication.foregroundActivity instanceof MainActivity) {
                                                ((MainActivity) MyApplication.foregroundActivity).extractVideo(videoUrl, videoInfo);
                                                return;
                                            }
                                        }
                                        forwardVideo(HomeFragment2.this, videoUrl, videoInfo);
                                        showInterstitialAd(HomeFragment2.this);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }


            });
            // Watch plays the decoded direct URL in VideoPlayerActivityNew, passed as the
            // videofilename extra, with no permission check and no ad step.
            builder.setNegativeButton(R.string.watch, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.dismiss();

                    if (DownloadHelper.isNetworkConnected(MyApplication.foregroundActivity)) {

                        try {
                            String videoUrl = jsonObject.getString("videoURL")
                                    .replaceAll("%3A", ":")
                                    .replaceAll("%2F", "/")
                                    .replaceAll("%3F", "?")
                                    .replaceAll("%3D", "=")
                                    .replaceAll("%26", "&");

                            Intent intent = new Intent(MyApplication.foregroundActivity, VideoPlayerActivityNew.class);
                            intent.putExtra("videofilename", videoUrl);
                            startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else {
                        Toast.makeText(MyApplication.foregroundActivity, getString(R.string.no_connection), Toast.LENGTH_LONG).show();

                    }
                }


            });

            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            };


            // Cancel button text and listener set directly on the builder's params
            builder.setNeutralButton(R.string.cancel, cancelListener);

            // Kept in the field so the guard at the top of this method can tell whether it is
            // still showing.
            dialog = builder.create();
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only request 123 is handled, and only when the first result is not a grant. If any
     * still-missing permission can no longer show a rationale, as after a permanent refusal,
     * PermissionDeniedRunnable offers the app settings screen instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 123) {
            // An empty result, as when the request is interrupted, also enters this branch. The
            // loop below then finds no denial, so nothing is shown.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                try {
                    boolean permissionDenied = false;
                    for (int permission : grantResults) {
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            permissionDenied = true;
                        }
                    }
                    if (permissionDenied) {
                        boolean showRationale = true;
                        // showRationale stays true only if every still-missing permission may show
                        // a rationale. A single false routes the user to settings.
                        for (String permission : permissions) {
                            if (ContextCompat.checkSelfPermission(MyApplication.foregroundActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                                showRationale = showRationale && shouldShowRequestPermissionRationale(permission);
                            }
                        }
                        // No rationale left to show: send the user to the app settings
                        if (!showRationale) {

                            Activity activity = MyApplication.foregroundActivity;
                            String message = activity.getString(R.string.grant_storage_access_click_on_setting);
                            MyApplication.foregroundActivity.runOnUiThread(new PermissionDeniedRunnable(HomeFragment2.this, message, activity));


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Queues videoInfo with DownloadHelper.downloadMedia only when the foreground activity is
     * MainActivity; otherwise nothing happens. Download failures are logged, not shown to the
     * user.
     */
    public static void forwardVideo(HomeFragment2 homeFragment2, String videoUrl, VideoInfo videoInfo) {

        if (MyApplication.foregroundActivity instanceof MainActivity) {

            try {
                DownloadHelper.downloadMedia(videoInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }

    /**
     * Posts AdShowRunnable to the UI thread, where it advances the shared ad countdown and shows
     * an ad when one is due.
     */
    public static void showInterstitialAd(HomeFragment2 homeFragment2) {
        MyApplication.foregroundActivity.runOnUiThread(new AdShowRunnable(homeFragment2));
    }

    /**
     * Loads an ad in advance only when the countdown is already zero, storing it in interstitialAd
     * for AdShowRunnable to show. Unlike InterstitialLoadCallback2, this callback never shows the
     * ad itself. A failed load clears the field, so the next due show loads a fresh ad.
     */
    public final void loadInterstitialAd() {
        int frequency = AdPreferences.getShowAds(MyApplication.foregroundActivity);
        if (frequency <= 0) {
            final AdRequest adRequest = new AdRequest.Builder().build();
            // load the ad
            InterstitialAd.load(MyApplication.foregroundActivity, getString(R.string.interstitial_full_screen), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            interstitialAd = ad;
                            Log.i("SplashActivity", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            Log.i("SplashActivity", adError.getMessage());
                            interstitialAd = null;
                        }
                    });
        }
    }


    /**
     * Copies load progress into the progress bar and into the activity's progress. While a load on
     * a stories page is still under way, it keeps the bar visible and scrolls to the top.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            try {

                // The bar's previous value is checked before it is updated, so the stories
                // handling runs on every step of an unfinished load.
                if (progressBar.getProgress() < 100) {
                    String url = webView.getUrl();
                    if (url != null && url.contains("/stories")) {
                        progressBar.setVisibility(View.VISIBLE);
                        webView.scrollTo(0, 0);
                    }
                }

                progressBar.setProgress(newProgress);
                final Activity activity = MyApplication.foregroundActivity;
                if (activity != null) {
                    // Activity.setProgress uses a range of 0 to 10000, so 100 percent becomes
                    // 10000.
                    activity.setProgress(newProgress * 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Keeps the toolbar in step with the page. Each resource load refreshes the download button
     * and the back and forward arrows. Each finished page persists cookies and may capture the
     * login session.
     */
    public class PageWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            try {


                String cookies = DownloadHelper.getFbCookies();

                if (cookies == null || cookies.equalsIgnoreCase("")) {
                    downloadFab.setVisibility(View.GONE);
                } else {
                    downloadFab.setVisibility(View.VISIBLE);
                }


                // A disabled arrow is tinted gray and an enabled one blue. requireContext throws
                // once the fragment is detached, and the catch absorbs that.
                if (webView.canGoForward()) {
                    forwardButton.setEnabled(true);
                    forwardButton.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorBlue));
                } else {
                    forwardButton.setEnabled(false);
                    forwardButton.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_gray_light));
                }

                if (webView.canGoBack()) {
                    backButton.setEnabled(true);
                    backButton.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorBlue));
                } else {
                    backButton.setEnabled(false);
                    backButton.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_gray_light));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // flush writes the in-memory cookies to storage, so the session survives an
                    // app restart.
                    CookieManager.getInstance().flush();
                }

                // The bar and the refresh spinner are hidden only when progress has reached 100; a
                // page that finishes earlier leaves them in place.
                if (progressBar.getProgress() == 100) {
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }

                // Only pages that isLoginOrHomeUrl accepts can have their cookies stored. Cookies
                // from other pages are never saved here.
                if (DownloadHelper.isLoginOrHomeUrl(url)) {
                    if (!cookiesSaved) {
                        String cookies = CookieManager.getInstance().getCookie(url);
                        // Saved again on later pages until they carry the logged-in user's cookie.
                        cookiesSaved = cookies != null && cookies.contains("c_user=");
                        // The cookies are stored even when c_user is missing, and MainActivity is
                        // notified through updateLogoutItem after every store.
                        DownloadHelper.setFbCookies(cookies);
                        if (MyApplication.foregroundActivity instanceof MainActivity) {
                            ((MainActivity) MyApplication.foregroundActivity).updateLogoutItem();
                        }

                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
