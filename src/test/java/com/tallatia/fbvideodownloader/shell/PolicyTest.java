/*
 * Checks the policy screen and the dialogs and sheets reached from it and from MainActivity.
 * Policy rows open pages that are read back through Shell.policyPage by key. Dialogs are found
 * with Shell.dialog by tag, and a null from that lookup confirms a dialog was dismissed. Two tests
 * recreate the activity to check that an open policy page, and the login info sheet, are shown
 * again afterwards.
 */
package com.tallatia.fbvideodownloader.shell;

import static com.tallatia.fbvideodownloader.shell.Shell.app;
import static com.tallatia.fbvideodownloader.shell.Shell.idle;
import static com.tallatia.fbvideodownloader.shell.Shell.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.webkit.CookieManager;

import androidx.appcompat.widget.Toolbar;

import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.DataManagementActivity;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.activity.PolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The settings (policy) screen, and the dialogs and sheets as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {
    /**
     * Presses the toolbar's navigation button, found as an ImageButton inside the toolbar, which
     * the tests expect to finish the screen.
     */
    static void back(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Shell.find(toolbar, ImageButton.class, null).performClick();
    }

    @Test
    public void policyRowsOpenTheirPagesAndScreensClearCacheAndBack() {
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        // All three rows are clicked before a single idle, and each page is then read back by its
        // own key.
        policy.findViewById(R.id.privayPolicy).performClick();
        policy.findViewById(R.id.termOfUse).performClick();
        policy.findViewById(R.id.cookiesPolicy).performClick();
        idle(100);
        assertEquals("https://www.example.com/privacy.html", Shell.policyPage(policy, "policy"));
        assertEquals("https://www.example.com/terms.html", Shell.policyPage(policy, "term_of_use"));
        assertEquals("https://www.example.com/cookies.html", Shell.policyPage(policy, "cookie_policy_link"));
        // The llClose button removes the dialog tagged policy.
        Shell.dialog(policy, "policy").getDialog().findViewById(R.id.llClose).performClick();
        idle(100);
        assertNull(Shell.dialog(policy, "policy"));

        policy.findViewById(R.id.dataManagement).performClick();
        // The started intent is built into a DataManagementActivity here, because Robolectric
        // records started activities without launching them.
        DataManagementActivity data = Robolectric.buildActivity(DataManagementActivity.class, started()).setup().get();
        back(data);
        assertTrue(data.isFinishing());

        // The cookie is stored in both places, so the check below shows that clearCache empties
        // the preference and CookieManager alike.
        app().getSharedPreferences("cookie", 0).edit().putString("fbCookies", "c_user=1").commit();
        CookieManager.getInstance().setCookie("https://m.facebook.com/", "c_user=1");
        policy.findViewById(R.id.clearCache).performClick();
        assertNull(app().getSharedPreferences("cookie", 0).getString("fbCookies", null));
        assertNull(CookieManager.getInstance().getCookie("https://m.facebook.com/"));
        assertEquals(policy.getString(R.string.cleared), ShadowToast.getTextOfLatestToast());

        assertFalse(policy.isFinishing());
        back(policy);
        assertTrue(policy.isFinishing());
    }

    @Test
    public void howToDownloadFromTheBrowserTabUntilNotWantedAgain() {
        // A stored cookie is written before the activity is built, and in this state the browser
        // tab's download button shows the how-to dialog.
        app().getSharedPreferences("cookie", 0).edit().putString("fbCookies", "c_user=1").commit();
        MainActivity main = Shell.main();
        main.viewPager.setCurrentItem(2);
        idle(100);
        main.pagerAdapter.getItem(2).getView().findViewById(R.id.fabDownload).performClick();
        idle(100);
        Dialog howTo = Shell.dialog(main, "info").getDialog();
        assertTrue(howTo.isShowing());
        ((CheckBox) howTo.findViewById(R.id.remindMe)).setChecked(true);
        assertFalse(app().getSharedPreferences("PREFS", 0).getBoolean("howDownload", true));
        howTo.findViewById(R.id.ok).performClick();
        idle(100);
        assertNull(Shell.dialog(main, "info"));
        // With howDownload false, the download button no longer opens the info dialog.
        main.pagerAdapter.getItem(2).getView().findViewById(R.id.fabDownload).performClick();
        idle(100);
        assertNull(Shell.dialog(main, "info"));
    }

    @Test
    public void loginInfoFromTheLoginSheetLeadsToThePrivacyPage() {
        MainActivity main = Shell.main();
        // openCookieLogin shows the sheet tagged cookie_login, and that sheet's info button opens
        // the info dialog.
        MainActivity.openCookieLogin(main, "https://m.facebook.com/");
        idle(100);
        Shell.dialog(main, "cookie_login").getDialog().findViewById(R.id.info).performClick();
        idle(100);
        Dialog info = Shell.dialog(main, "info").getDialog();
        TextView privacy = info.findViewById(R.id.privacy);
        assertEquals(main.getString(R.string.privacy), privacy.getText().toString());
        // The privacy label carries exactly one UnderlineSpan, and clicking it opens the privacy
        // page.
        assertEquals(1, ((Spanned) privacy.getText()).getSpans(0, privacy.length(), UnderlineSpan.class).length);
        privacy.performClick();
        idle(100);
        assertEquals("https://www.example.com/privacy.html", Shell.policyPage(main, "policy"));
        info.findViewById(R.id.llClose).performClick();
        idle(100);
        assertNull(Shell.dialog(main, "info"));
    }

    @Test
    public void aPolicyPageIsShownAgainWhenTheScreenIsRecreated() {
        ActivityController<PolicyActivity> controller = Robolectric.buildActivity(PolicyActivity.class).setup();
        controller.get().findViewById(R.id.termOfUse).performClick();
        idle(100);
        // recreate destroys the activity and builds a new one from its saved state. The page
        // opened before must be shown again in the new instance.
        controller.recreate();
        idle(100);
        assertEquals("https://www.example.com/terms.html", Shell.policyPage(controller.get(), "term_of_use"));
    }

    @Test
    public void theLoginInfoSheetIsShownAgainWhenTheScreenIsRecreated() {
        // AppIntro is stored as false, the value the intro writes when it ends, before
        // MainActivity is built directly.
        app().getSharedPreferences("PREFS", 0).edit().putBoolean("AppIntro", false).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        MainActivity.openCookieLogin(controller.get(), "https://m.facebook.com/");
        idle(100);
        Shell.dialog(controller.get(), "cookie_login").getDialog().findViewById(R.id.info).performClick();
        idle(100);
        // After recreation, the info dialog is found again by its tag and still shows the privacy
        // text.
        controller.recreate();
        idle(100);
        TextView privacy = Shell.dialog(controller.get(), "info").getDialog().findViewById(R.id.privacy);
        assertEquals(controller.get().getString(R.string.privacy), privacy.getText().toString());
    }
}
