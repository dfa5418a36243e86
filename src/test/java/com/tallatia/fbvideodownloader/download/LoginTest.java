/*
 * Tests LoginFragment, the cookie_login sheet that MainActivity.openCookieLogin opens on a URL.
 * Its WebView has a JavaScript interface named FBDown, which is the fragment itself; page messages
 * arrive at onDataReceived as JSON. A dl_click message closes the sheet and starts extraction of
 * the reported video. Cookies are taken when a page finishes loading on the home URL. No Facebook
 * host answers in these tests, so each extraction ends in failure handling, which differs with and
 * without stored cookies.
 */
package com.tallatia.fbvideodownloader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.ads.DownloadHelper;
import app.download.ui.LoginFragment;

/** The login sheet hands on the session's cookies and the videos its page reports. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginStoresCookiesAndAReportedVideoIsExtracted() {
        MainActivity main = Web.main();
        MainActivity.openCookieLogin(main, "https://m.facebook.com/login/");
        Web.idle();
        LoginFragment login = (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("cookie_login");
        assertEquals("https://m.facebook.com/login/", shadowOf(login.webView).getLastLoadedUrl());
        // The object registered as FBDown casts to LoginFragment, so the sheet handles the page's
        // messages itself.
        LoginFragment fbDown = (LoginFragment) shadowOf(login.webView).getJavascriptInterface("FBDown");

        WebViewClient page = shadowOf(login.webView).getWebViewClient();
        CookieManager.getInstance().setCookie("https://m.facebook.com/home.php", "c_user=42");
        // With the ?ref=bookmarks query the finished page does not count: no cookies are stored
        // and no drawer item is added. Only the exact home.php URL stores "c_user=42" and adds the
        // item.
        page.onPageFinished(login.webView, "https://m.facebook.com/home.php?ref=bookmarks");
        assertNull(DownloadHelper.getFbCookies());
        assertNull(main.drawer.getDrawerItem(123456789L));
        page.onPageFinished(login.webView, "https://m.facebook.com/home.php");
        assertEquals("c_user=42", DownloadHelper.getFbCookies());
        assertNotNull(main.drawer.getDrawerItem(123456789L));

        // A scroll message leaves the sheet open. A dl_click with videoID 987 and an empty
        // videoURL closes it and extracts the watch URL built from the id, logged under the tag
        // Facebook.
        fbDown.onDataReceived("{\"type\":\"scroll\"}");
        Web.idle();
        assertTrue(login.isAdded());
        fbDown.onDataReceived("{\"type\":\"dl_click\",\"data\":[{\"videoID\":\"987\",\"videoURL\":\"\"}]}");
        Web.idle();
        assertFalse(login.isAdded());
        assertEquals("url = https://www.facebook.com/watch/?v=987", ShadowLog.getLogsForTag("Facebook").get(0).msg);
        // Facebook can't be reached here: with cookies stored the failed link reopens the sheet.
        assertTrue(Web.await(() -> main.getSupportFragmentManager().findFragmentByTag("cookie_login") != null));
    }

    @Test
    public void aClickReportedOnTheBridgeThreadStartsTheExtraction() throws Exception {
        MainActivity main = Web.main();
        MainActivity.openCookieLogin(main, "https://m.facebook.com/login/");
        Web.idle();
        LoginFragment login = (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("cookie_login");
        LoginFragment fbDown = (LoginFragment) shadowOf(login.webView).getJavascriptInterface("FBDown");
        // onDataReceived is called from another thread, as a JavaScript bridge call would be.
        // After join, idling the main looper is enough for the sheet to be gone.
        Thread bridge = new Thread(() -> fbDown.onDataReceived("{\"type\":\"dl_click\",\"data\":[{\"videoID\":\"987\",\"videoURL\":\"\"}]}"));
        bridge.start();
        bridge.join();
        Web.idle();
        assertFalse(login.isAdded());
        // Facebook can't be reached here: without cookies the failed extraction shows its tips.
        assertTrue(Web.await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && Web.texts(latest.getWindow().getDecorView()).contains(main.getString(R.string.tips));
        }));
    }

    @Test
    public void aSheetRecreatedWithoutItsListenerCloses() {
        MainActivity main = Web.main();
        MainActivity.openCookieLogin(main, "https://m.facebook.com/login/");
        Web.idle();
        // The recreated activity gets the sheet back without its listener. The sheet must close
        // itself, so no cookie_login fragment remains.
        Web.controller.recreate();
        Web.idle();
        assertNull(Web.controller.get().getSupportFragmentManager().findFragmentByTag("cookie_login"));
    }
}
