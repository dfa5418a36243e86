/*
 * Checks MainActivity as the user drives it. The activity is built through Shell.main, with or
 * without launch extras, then operated with clicks, drawer taps and back presses. Results are read
 * from its public fields (tabLayout, viewPager, pendingUrl, drawer, nativeAd), from the latest
 * toast and from the next started intent. The device state the screen depends on is prepared
 * through Robolectric shadows: no active network, installed packages, clipboard content, and
 * cookies held both in the cookie preference and in CookieManager.
 */
package com.tallatia.fbvideodownloader.shell;

import static com.tallatia.fbvideodownloader.shell.Shell.app;
import static com.tallatia.fbvideodownloader.shell.Shell.idle;
import static com.tallatia.fbvideodownloader.shell.Shell.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;

import androidx.fragment.app.DialogFragment;

import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.IntroActivity;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.activity.PolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import app.download.ui.UrlDownloadFragment;

/** Main screen: tabs by launch extras, open Facebook, drawer, logout, back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A post link used both as clipboard content and as the url launch extra.
     */
    static final String POST = "https://www.facebook.com/watch/?v=1";

    static void offline() {
        // With no active network, a download that has started stops at the no_connection toast.
        // The tests read that toast as proof that a link reached the download step.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Registers an activity under pkg with a MAIN and LAUNCHER filter. The package manager only
     * reports a package as launchable when it has such a filter, so without it a launch lookup for
     * pkg finds nothing.
     */
    static void install(String pkg) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ComponentName launcher = new ComponentName(pkg, pkg + ".Launcher");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void launchExtrasPickTheTabAndTheCopiedLinkReachesTheLinkTab() {
        MainActivity main = Shell.main(new Intent(app(), MainActivity.class).putExtra("fromNotification", true));
        // fromNotification selects the middle of the three tabs, index 1.
        assertEquals(3, main.tabLayout.getTabCount());
        assertEquals(1, main.viewPager.getCurrentItem());

        offline();
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("l", POST));
        // fromClipboard together with url selects tab 0 and keeps the link in pendingUrl until the
        // window gains focus.
        main = Shell.main(new Intent(app(), MainActivity.class).putExtra("fromClipboard", true).putExtra("url", POST));
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(POST, main.pendingUrl);
        // Gaining focus hands pendingUrl to the link tab, whose field then holds it and whose
        // download starts.
        main.onWindowFocusChanged(true);
        assertEquals(POST, ((UrlDownloadFragment) main.pagerAdapter.getItem(0)).urlInput.getText().toString());
        // The link went on to the download, which finds no network here.
        assertEquals(main.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openFacebookLaunchesTheAppOrLiteOrTellsItIsMissing() {
        MainActivity main = Shell.main();
        // With neither package installed, the click shows the no_face toast and starts nothing.
        main.findViewById(R.id.openFacebook).performClick();
        assertEquals(main.getString(R.string.no_face), ShadowToast.getTextOfLatestToast());
        assertNull(started());
        install("com.facebook.lite");
        main.findViewById(R.id.openFacebook).performClick();
        assertEquals("com.facebook.lite", started().getPackage());
        // Once both packages are installed, the click launches com.facebook.katana rather than
        // com.facebook.lite.
        install("com.facebook.katana");
        main.findViewById(R.id.openFacebook).performClick();
        assertEquals("com.facebook.katana", started().getPackage());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        MainActivity main = Shell.main();
        // Rows as tapDrawer numbers them: 2 selects tab 1 and closes the drawer, 3 opens
        // IntroActivity, 4 shares the store link, 5 shows the rating fragment, and 6 opens
        // PolicyActivity.
        Shell.tapDrawer(main, 2);
        assertEquals(1, main.viewPager.getCurrentItem());
        Shell.settle(main);
        assertFalse(main.drawer.isDrawerOpen());
        Shell.tapDrawer(main, 3);
        assertEquals(IntroActivity.class.getName(), started().getComponent().getClassName());
        Shell.tapDrawer(main, 4);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out " + main.getString(R.string.app_name) + "App at: https://play.google.com/store/apps/details?id="
                + app().getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        Shell.tapDrawer(main, 5);
        assertNotNull(RatingTest.fragment(main));
        Shell.tapDrawer(main, 6);
        assertEquals(PolicyActivity.class.getName(), started().getComponent().getClassName());
        // No stored cookies: no logout row.
        assertEquals(6, main.drawer.getDrawerItems().size());
    }

    @Test
    public void storedCookiesAddOneLogoutRowWhichClearsThem() {
        // The cookie is stored in both places, the fbCookies preference and CookieManager, before
        // the activity is built.
        app().getSharedPreferences("cookie", 0).edit().putString("fbCookies", "c_user=1").commit();
        CookieManager.getInstance().setCookie("https://m.facebook.com/home.php", "c_user=1");
        MainActivity main = Shell.main();
        // The logout row appears only when cookies are stored, raising the row count from six to
        // seven. It is checked after an extra onResume.
        main.onResume();
        assertEquals(7, main.drawer.getDrawerItems().size());
        // Logout clears both cookie stores and removes the drawer item whose identifier is
        // 123456789, leaving six rows.
        Shell.tapDrawer(main, 7);
        assertNull(app().getSharedPreferences("cookie", 0).getString("fbCookies", null));
        assertNull(CookieManager.getInstance().getCookie("https://m.facebook.com/home.php"));
        assertNull(main.drawer.getDrawerItem(123456789L));
        assertEquals(6, main.drawer.getDrawerItems().size());
    }

    @Test
    public void backShowsTheExitSheetWhileAnAdIsLoaded() {
        MainActivity main = Shell.main();
        // The exit sheet depends on a loaded native ad, and the activity built here already has
        // one.
        assertNotNull(main.nativeAd);
        main.onBackPressed();
        idle(100);
        DialogFragment sheet = Shell.dialog(main, "exit_app");
        // Cancelling the sheet dismisses it without finishing the activity, so a second back press
        // shows it again.
        sheet.getDialog().cancel();
        idle(100);
        assertNull(Shell.dialog(main, "exit_app"));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        idle(100);
        // pressToExit on the sheet finishes the activity.
        Shell.dialog(main, "exit_app").getDialog().findViewById(R.id.pressToExit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithoutAdClosesTheDrawerThenGoesToTheFirstTabThenLeaves() {
        MainActivity main = Shell.main();
        // With nativeAd null, each back press does one thing in order: close an open drawer,
        // otherwise return to tab 0, otherwise finish.
        main.nativeAd = null;
        main.viewPager.setCurrentItem(2);
        main.drawer.openDrawer();
        Shell.settle(main);
        // The first press only closes the drawer, so the tab stays at 2.
        main.onBackPressed();
        Shell.settle(main);
        assertFalse(main.drawer.isDrawerOpen());
        assertEquals(2, main.viewPager.getCurrentItem());
        main.onBackPressed();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
