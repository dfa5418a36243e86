/*
 * Tests the browser tab of MainActivity, the third pager page, built by HomeFragment2. Cookies are
 * stored when a page finishes loading after login. A video report sent through the FBDown
 * JavaScript bridge shows a found dialog, and confirming it starts a download that shows up as a
 * FileRecord. Web supplies the main activity, local pages and the waiting helpers.
 */
package com.tallatia.fbvideodownloader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertDialog;

import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.ads.DownloadHelper;
import app.ads.FileRecord;
import app.download.ui.HomeFragment2;

/** The Facebook browser tab keeps the login's cookies and downloads what its page reports. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /** What detect_video.js reports for one video: the dl_click message with a URL-encoded link. */
    static String report(String videoId, String url) {
        // Only colons and slashes in the link are percent-encoded; thumb is empty and from is
        // always post.
        return "{\"type\":\"dl_click\",\"data\":[{\"videoID\":\"" + videoId + "\",\"videoURL\":\""
                + url.replace(":", "%3A").replace("/", "%2F") + "\",\"from\":\"post\",\"thumb\":\"\"}]}";
    }

    static void download(HomeFragment2 home, String report) {
        ((HomeFragment2) shadowOf(home.webView).getJavascriptInterface("FBDown")).onDataReceived(report);
        AlertDialog found = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Web.texts(found.getWindow().getDecorView()).contains(home.getString(R.string.video_found)));
        // Confirming the dialog starts the download, and idling lets the posted work run before
        // the checks.
        found.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Web.idle();
    }

    @Test
    public void loginCookiesAreKeptAndReportedVideosDownloaded() throws Exception {
        MainActivity main = Web.main();
        // Page index 2 of the pager holds the browser fragment.
        HomeFragment2 home = (HomeFragment2) main.pagerAdapter.getItem(2);
        assertEquals("https://m.facebook.com/", shadowOf(home.webView).getLastLoadedUrl());

        CookieManager.getInstance().setCookie("https://m.facebook.com/home.php", "c_user=7");
        // Finishing a page after login makes the fragment store the site's cookies, which
        // getFbCookies then returns unchanged.
        shadowOf(home.webView).getWebViewClient().onPageFinished(home.webView, "https://m.facebook.com/home.php");
        assertEquals("c_user=7", DownloadHelper.getFbCookies());

        // Each path gets its own page, so the two downloads can be told apart.
        String plain = Web.url("/plain.mp4"), watched = Web.url("/watched.mp4");
        Web.page("/plain.mp4", "plain");
        Web.page("/watched.mp4", "watched");
        download(home, report("", plain));
        assertTrue(Web.await(() -> Web.shown(main, plain) instanceof FileRecord));
        // Saved names begin with video_, digits and an underscore; stripping that prefix leaves
        // the served file name.
        assertEquals("plain.mp4", ((FileRecord) Web.shown(main, plain)).recordingName.replaceAll("^video_\\d+_", ""));

        // With a video id the watch page is extracted first; Facebook can't be reached here, so
        // the reported link itself is downloaded.
        download(home, report("55", watched));
        // A non-empty video id is first logged under the Facebook tag as the watch page for that
        // id.
        assertEquals("url = https://www.facebook.com/watch/?v=55", ShadowLog.getLogsForTag("Facebook").get(0).msg);
        assertTrue(Web.await(() -> Web.shown(main, watched) instanceof FileRecord));
        assertEquals(main.getString(R.string.start_downloading), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClickReportedOnTheBridgeThreadShowsTheDownloadDialog() throws Exception {
        MainActivity main = Web.main();
        HomeFragment2 home = (HomeFragment2) main.pagerAdapter.getItem(2);
        HomeFragment2 fbDown = (HomeFragment2) shadowOf(home.webView).getJavascriptInterface("FBDown");
        // onDataReceived is called off the main thread, as JavaScript bridge calls are, to check
        // that the dialog still appears.
        Thread bridge = new Thread(() -> fbDown.onDataReceived(report("", "https://127.0.0.1/v.mp4")));
        bridge.start();
        // join waits for the bridge call to return, and idle then runs whatever it posted to the
        // main looper.
        bridge.join();
        Web.idle();
        AlertDialog found = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(found != null && found.isShowing());
        assertTrue(Web.texts(found.getWindow().getDecorView()).contains(home.getString(R.string.video_found)));
    }

    @Test
    public void cookiesAreStoredAgainOnceTheUserHasLoggedIn() {
        MainActivity main = Web.main();
        HomeFragment2 home = (HomeFragment2) main.pagerAdapter.getItem(2);
        CookieManager.getInstance().setCookie("https://m.facebook.com/", "datr=1");
        // The first page finishes before login, when only datr is set.
        shadowOf(home.webView).getWebViewClient().onPageFinished(home.webView, "https://m.facebook.com/?_rdr");
        CookieManager.getInstance().setCookie("https://m.facebook.com/", "c_user=7");
        // Once c_user is set, finishing a page stores the cookies again, so the stored string now
        // contains the login cookie.
        shadowOf(home.webView).getWebViewClient().onPageFinished(home.webView, "https://m.facebook.com/home.php");
        assertTrue(DownloadHelper.getFbCookies().contains("c_user=7"));
    }
}
