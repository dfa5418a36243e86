/*
 * Shows a full-height bottom sheet with a WebView that loads the given login page. When a login or
 * home URL finishes loading, it hands that page's cookies to a LoginResultListener. A floating
 * button injects a video-detection script into the page. The WebView client and chrome client
 * share the fragment's views: onLoadResource switches between the login panel and the download
 * button depending on whether DownloadHelper already holds cookies, and the chrome client drives
 * the progress bar. The fragment itself is the page's JavaScript bridge. A bridge message
 * containing dl_click goes to the listener on the main thread and closes the sheet.
 */
package app.download.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

import app.ads.DownloadHelper;
import app.login.LoginResultListener;
import app.ui.sheet.HowToDownloadDialog;
import app.ui.sheet.LoginInfoDialog;
import common.Constants;

public class LoginFragment extends BottomSheetDialogFragment {

    public WebView webView;
    /**
     * Starts false in each new instance, so every sheet delivers cookies at least once, on its
     * first finished login or home page.
     */
    public boolean cookieSaved;
    public LinearLayout loginLayout;
    public RelativeLayout container;
    public FloatingActionButton downloadButton;

    /**
     * Used only by the page-finished log line; the other log calls use a literal tag of the same
     * text.
     */
    public String logTag = "LoginFragment";
    /**
     * Read from the arguments in onCreate and loaded into the WebView in onCreateView.
     */
    public String url;
    /**
     * Set only through newInstance and never saved in the arguments, so an instance the system
     * creates has it null.
     */
    public LoginResultListener resultListener;
    public ProgressBar progressBar;

    /**
     * The URL goes into the arguments under urlORLink, the key onCreate reads back. The listener
     * is set straight on the object. Because the sheet is not cancelable, back presses and outside
     * taps leave it open; only the close icon or a dl_click message dismisses it.
     */
    public static LoginFragment newInstance(String url, String title, LoginResultListener resultListener) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("urlORLink", url);
        fragment.setArguments(args);
        fragment.resultListener = resultListener;
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run here, before the dialog is built, for the custom bottom-sheet theme to apply.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        if (getArguments() != null) {
            url = getArguments().getString("urlORLink");
        }
        // Recreated by the system: the listener was not kept, so the sheet closes.
        if (resultListener == null) {
            dismiss();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the sheet opens, even though the page has input fields.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        // A transparent window lets the layout's own background, such as the top_rounded_corner
        // drawable set in onLoadResource, define the visible shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        ImageView info = root.findViewById(R.id.info);
        ImageView close = root.findViewById(R.id.close);
        loginLayout = root.findViewById(R.id.llLogin);
        this.container = root.findViewById(R.id.rlContainer);
        downloadButton = root.findViewById(R.id.fabDownload);
        progressBar = root.findViewById(R.id.progressBar);
        // The bar counts 0 to 100; onResume, onPageFinished and the chrome client all compare
        // against 100.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        // Non-empty stored cookies count as logged in: the download button shows and the container
        // background is dropped. Null or empty cookies show the login panel instead.
        // onLoadResource repeats this same test on every resource.
        if (DownloadHelper.getFbCookies() != null && !DownloadHelper.getFbCookies().equalsIgnoreCase("")) {
            loginLayout.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            this.container.setBackground(null);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView = root.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Sends a fixed mobile browser user agent instead of the WebView's default one.
        settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.3; en-us; SM-N900T Build/JSS15J) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
        // JavaScript must be on for the bridge and the injected detection script; DOM storage and
        // database support let the page keep its own state.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // setAcceptThirdPartyCookies exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webView.setWebViewClient(new LoginWebViewClient());
        webView.setWebChromeClient(new LoginChromeClient());
        // Page scripts reach this fragment as window.FBDown; only the methods marked
        // @JavascriptInterface are callable from there.
        webView.addJavascriptInterface(this, "FBDown");
        webView.loadUrl(url);
        // FAB download button
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The script must arrive base64-encoded: the page decodes it with window.atob
                    // and appends it to the head as a script element, so it runs in the page's own
                    // context. A null script skips injection, but the how-to sheet below can still
                    // open.
                    String js = DownloadHelper.loadDetectVideoScript();
                    if (js != null) {
                        String runScript = "javascript:(function() {" + "var parent = document.getElementsByTagName('head').item(0);" + "var script = document.createElement('script');" + "script.type = 'text/javascript';" + "script.innerHTML = window.atob('" + js + "');" + "parent.appendChild(script)" + "})()";
                        // The callback receives the wrapper expression's result and only logs it.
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
                try {
                    // The how-to sheet opens on every press while the howDownload flag in the
                    // PREFS file is true or missing; this fragment never writes that flag.
                    if (MyApplication.appContext.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getBoolean("howDownload", true)) {
                        new HowToDownloadDialog().show(getParentFragmentManager(), "info");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LoginInfoDialog dialog = new LoginInfoDialog();
                    // The dialog takes its context through a public field, which must be set
                    // before show.
                    dialog.context = getActivity();
                    dialog.show(getParentFragmentManager(), "info");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return root;
    }

    /**
     * The bar is shown again on a resume while the page loads; onPageFinished hides it once
     * progress has reached 100.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (progressBar.getProgress() < 100) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both callbacks touch the fragment's views and log any exception, so a failure in them does
     * not crash the page load.
     */
    public class LoginWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Writes in-memory cookies to persistent storage, so the getCookie call below
                    // and later sessions see the fresh login.
                    CookieManager.getInstance().flush();
                }
                // The bar hides only if the chrome client has already pushed progress to 100;
                // otherwise it stays until a later finish.
                if (progressBar.getProgress() == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                Log.d(logTag, "onPageFinished: " + url);
                // cookieSaved ends delivery once a login cookie (c_user) came, even though later
                // pages can match the login or home check again.
                if (DownloadHelper.isLoginOrHomeUrl(url) && !cookieSaved) {
                    // Cookies for exactly this URL; the value can be null.
                    String cookies = CookieManager.getInstance().getCookie(url);
                    downloadButton.setVisibility(View.VISIBLE);
                    // Cookies are delivered even when null or lacking c_user. For example, a login
                    // page without c_user delivers and leaves cookieSaved false; a following home
                    // page with c_user delivers again and then sets it true.
                    resultListener.onCookies(cookies);
                    cookieSaved = cookies != null && cookies.contains("c_user=");
                    // Set on every delivery, whether or not the cookies held c_user.
                    Constants.loggedIn = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            try {
                // The same logged-in test as in onCreateView, so the panel and button follow
                // cookies that arrive mid-session.
                if (DownloadHelper.getFbCookies() != null && !DownloadHelper.getFbCookies().equalsIgnoreCase("")) {
                    if (downloadButton.getVisibility() == View.GONE) {
                        downloadButton.setVisibility(View.VISIBLE);
                    }
                    loginLayout.setVisibility(View.GONE);
                    container.setBackground(null);
                } else {
                    if (downloadButton.getVisibility() == View.VISIBLE) {
                        downloadButton.setVisibility(View.GONE);
                    }
                    loginLayout.setVisibility(View.VISIBLE);
                    // Restores the rounded background that the logged-in branch removed.
                    container.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.top_rounded_corner));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class LoginChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            try {
                // This tests the bar's previous value, not newProgress. While it is under 100 and
                // the page URL contains /stories, the bar is shown and the page scrolled to the
                // top.
                if (progressBar.getProgress() < 100) {
                    String url = webView.getUrl();
                    if (url != null && url.contains("/stories")) {
                        progressBar.setVisibility(View.VISIBLE);
                        webView.scrollTo(0, 0);
                    }
                }
                // Stored here so that onPageFinished and onResume can read it.
                progressBar.setProgress(newProgress);
                Activity activity = MyApplication.foregroundActivity;
                if (activity != null) {
                    // Activity.setProgress takes 0 to 10000, so page progress is scaled; for
                    // example, 45 becomes 4500.
                    activity.setProgress(newProgress * 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Page console output is logged, which helps follow the injected script.
            Log.i("LoginFragment", "onConsoleMessage = " + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
    }

    // JS Interface for debugging and loading videos
    @JavascriptInterface
    public final void startDetectVideo(String message) {
        Log.i("LoginFragment", "startDetectVideo --->" + message);
    }

    @JavascriptInterface
    public final void alert(String message) {
        Log.i("LoginFragment", "alert ---> " + message);
    }

    @JavascriptInterface
    public final void finishDetectVideo(String videoName, Integer num) {
        Log.i("LoginFragment", "finishDetectVideo ---> " + videoName + " num = " + num);
    }

    @JavascriptInterface
    public final void onDataReceived(String data) {
        Log.i("LoginFragment", "onDataReceived ---> " + data);
        // Only data containing dl_click acts; every other message is just logged.
        if (data.contains("dl_click")) {
            // The page calls this on the bridge thread; both run on the main thread.
            MyApplication.foregroundActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener receives the raw bridge string unchanged, and the sheet closes
                    // afterwards.
                    resultListener.onResponse(data);
                    dismiss();
                }
            });
        }
    }

    @JavascriptInterface
    public final void warningNoVideoDetect() {
        Log.i("LoginFragment", "warningNoVideoDetect ---> ");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The callback added on the previous pass, replaced on each pass so they don't pile up.
            BottomSheetBehavior.BottomSheetCallback added;

            @Override
            public void onGlobalLayout() {
                // design_bottom_sheet is the frame BottomSheetDialog wraps its content in; it is
                // looked up again on every layout pass.
                final BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) getDialog())
                        .findViewById(R.id.design_bottom_sheet));
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Snap the sheet back to expanded whenever the user starts dragging it
                BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                };
                // A global layout fires many times, so swapping out the previous callback leaves
                // one snap-back callback on the behavior instead of one per pass.
                behavior.removeBottomSheetCallback(added);
                behavior.addBottomSheetCallback(callback);
                added = callback;
                // A zero peek height leaves no partly visible collapsed position.
                behavior.setPeekHeight(0);
            }
        });
    }

}
