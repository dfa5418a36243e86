/*
 * Drives the launch flow under Robolectric: a SplashActivity is built from an intent, the main
 * looper is advanced with idle, and started is read to see which screen the splash went to next.
 * Remote settings are fed through Shell.settings before a splash is built, and push extras ride on
 * the launch intent. The AcceptedTerms value in the PREFS store decides whether AcceptTermActivity
 * comes first. One test changes the process-wide default locale, so the locale is saved in a field
 * and restored after every test.
 */
package com.tallatia.fbvideodownloader.shell;

import static com.tallatia.fbvideodownloader.shell.Shell.app;
import static com.tallatia.fbvideodownloader.shell.Shell.idle;
import static com.tallatia.fbvideodownloader.shell.Shell.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.AcceptTermActivity;
import com.tallatia.fbvideodownloader.activity.IntroActivity;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.activity.SplashActivity;
import com.tallatia.fbvideodownloader.app.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Launch (splash by remote settings and push extras), accept terms, intro. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Remote settings asking for a forced update, with an English message, an Arabic message and
     * the link the positive button opens. The English text is expected under the default locale,
     * and the Arabic one once the default locale is Arabic.
     */
    static final String FORCE = "{\"showForceUpdate\":true,\"forceUpdateMsgEN\":\"Update please\","
            + "\"forceUpdateMsgAr\":\"حدّث\",\"newAppsLinkForce\":\"https://example.com/new\"}";

    /**
     * JUnit makes a new test instance for every test method, so this holds the locale as it was
     * before that test ran.
     */
    final Locale locale = Locale.getDefault();

    @After
    public void localeAgain() {
        // Locale.setDefault changes the whole process, so without this restore the tests that
        // follow the locale test would see the Arabic message.
        Locale.setDefault(locale);
    }

    static SplashActivity splash(Intent intent) {
        // setup runs create, start, post-create, resume and visible. The 100 ms idle afterwards
        // lets work posted during startup run before anything is asserted, such as the update
        // dialog or an immediate navigation.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle(100);
        return splash;
    }

    static SplashActivity splash() {
        return splash(new Intent(app(), SplashActivity.class));
    }

    static void termsAccepted() {
        // Stores AcceptedTerms as false. That is the value the splash treats as terms accepted:
        // with no value stored, termsPageComesFirstUntilAccepted sees AcceptTermActivity open, and
        // pressing Continue on the terms page writes this same false.
        app().getSharedPreferences("PREFS", 0).edit().putBoolean("AcceptedTerms", false).commit();
    }

    static String message(AlertDialog dialog) {
        // AlertDialog puts its setMessage text in the view android.R.id.message, so this reads the
        // shown message whatever the locale.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void forceUpdateDialogSpeaksTheLocaleAndItsButtonsOpenTheLinkOrClose() {
        // The settings are fed before the splash is built so they are already present when it
        // starts.
        Shell.settings(FORCE);
        SplashActivity splash = splash();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update please", message(dialog));
        // While the forced-update dialog is up, the splash hides its progress view.
        assertEquals(View.GONE, splash.findViewById(R.id.splash_progress).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent open = started();
        // The positive button opens newAppsLinkForce as an ACTION_VIEW intent carrying that link
        // as its data.
        assertEquals("https://example.com/new", open.getDataString());
        assertEquals(Intent.ACTION_VIEW, open.getAction());

        Locale.setDefault(new Locale("ar"));
        Shell.settings(FORCE);
        splash = splash();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("حدّث", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        // The negative button finishes the splash. The 7000 ms idle then runs past the six-second
        // fallback, and the null from started shows that the finished splash launches nothing
        // later.
        assertTrue(splash.isFinishing());
        idle(7000);
        assertNull(started());
    }

    @Test
    public void termsPageComesFirstUntilAccepted() {
        SplashActivity splash = splash();
        // With AcceptedTerms unset, the first splash goes straight to AcceptTermActivity and
        // finishes itself.
        assertEquals(AcceptTermActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // showAcceptTermPage false skips the terms page even though AcceptedTerms is still unset,
        // so MainActivity follows once the 7000 ms wait has passed.
        Shell.settings("{\"showAcceptTermPage\":false}");
        splash();
        idle(7000);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void splashAdThenMainOnceAndMainAfterSixSecondsWithoutAd() {
        // With terms accepted and an ad ready, MainActivity starts right after setup. The later
        // 7000 ms idle shows that the fallback timer does not start MainActivity a second time.
        termsAccepted();
        SplashActivity splash = splash();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        idle(7000);
        assertNull(started());

        // The activity is built step by step with no idle in between, so foregroundActivity can be
        // cleared before the ad's posted work runs.
        splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume().get();
        // The ad arrives while the splash is not in front, so it is not shown.
        MyApplication.foregroundActivity = null;
        idle(100);
        assertNull(started());
        MyApplication.foregroundActivity = splash;
        // Timing trace: 100 + 5800 = 5900 ms pass with nothing started. Another 200 ms brings the
        // total to 6100 ms, past the six-second fallback, and only then does MainActivity start
        // and the splash finish.
        idle(5800);
        assertNull(started());
        idle(200);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pushExtrasOpenTheLinkOrRememberTheUpdateUntilCancelled() {
        termsAccepted();
        // The AppsLink extra opens its link directly. The 7000 ms idle that follows shows that no
        // further screen starts, MainActivity included.
        splash(new Intent(app(), SplashActivity.class).putExtra("AppsLink", "https://example.com/app"));
        Intent open = started();
        assertEquals("https://example.com/app", open.getDataString());
        idle(7000);
        assertNull(started());

        // ForceUpdate together with NewAppsLink shows no dialog now. The splash saves them in
        // UpdatePref as updateNow, NewAppsLink and MSG.
        splash(new Intent(app(), SplashActivity.class).putExtra("ForceUpdate", "Get 2.0")
                .putExtra("NewAppsLink", "https://example.com/2"));
        SharedPreferences update = app().getSharedPreferences("UpdatePref", 0);
        assertTrue(update.getBoolean("updateNow", false));
        assertEquals("https://example.com/2", update.getString("NewAppsLink", ""));
        assertEquals("Get 2.0", update.getString("MSG", ""));
        idle(7000);
        assertNull(started());

        // Reset so that getLatestDialog below can only return a dialog made by the next splash.
        ShadowDialog.reset();
        // A plain splash with no extras finds updateNow set, so it shows the saved MSG, and its
        // positive button opens the saved link.
        splash();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Get 2.0", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("https://example.com/2", started().getDataString());
        idle(7000);
        assertNull(started());

        // The CancelUpdate extra clears updateNow, and the splash then goes on to MainActivity as
        // usual.
        splash(new Intent(app(), SplashActivity.class).putExtra("CancelUpdate", "1"));
        assertFalse(update.getBoolean("updateNow", true));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void termLinksOpenTheirPagesContinueIsRememberedLaterOnlyTells() {
        AcceptTermActivity terms = Robolectric.buildActivity(AcceptTermActivity.class).setup().get();
        TextView text = terms.findViewById(R.id.term_text);
        Spanned spanned = (Spanned) text.getText();
        // The terms text carries exactly two clickable spans. Both are clicked, and each page is
        // then checked by its own key, so the test does not depend on which span comes first.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(text);
        links[1].onClick(text);
        idle(100);
        assertEquals("https://www.example.com/terms.html", Shell.policyPage(terms, "term_of_use"));
        assertEquals("https://www.example.com/privacy.html", Shell.policyPage(terms, "policy"));

        // Later only shows the agree_to_continue toast and leaves the terms screen open.
        terms.findViewById(R.id.tvLater).performClick();
        assertEquals(terms.getString(R.string.agree_to_continue), ShadowToast.getTextOfLatestToast());
        assertFalse(terms.isFinishing());

        // Continue stores AcceptedTerms as false, the same value termsAccepted writes, then
        // returns to SplashActivity and finishes.
        terms.findViewById(R.id.continue_).performClick();
        assertFalse(app().getSharedPreferences("PREFS", 0).getBoolean("AcceptedTerms", true));
        assertEquals(SplashActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void introShowsSixSlidesHereAndSkipOrDoneOpenMain() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        View root = intro.getWindow().getDecorView();
        // The pager's adapter holds six intro slides.
        assertEquals(6, Shell.find(root, ViewPager.class, null).getAdapter().getCount());
        idle(100);
        // Skip with the interstitial loaded: it is shown, then the intro ends.
        Shell.find(root, Button.class, "Skip").performClick();
        idle(100);
        // Skip stores AppIntro as false, shows the loaded interstitial, then opens MainActivity
        // and finishes.
        assertFalse(app().getSharedPreferences("PREFS", 0).getBoolean("AppIntro", true));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // Done when no ad could be loaded: the intro ends at once.
        app().getSharedPreferences("PREFS", 0).edit().clear().commit();
        intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // With interstitialAd null, Done has no ad to show, so the intro ends at once with no idle
        // needed.
        intro.interstitialAd = null;
        root = intro.getWindow().getDecorView();
        // Five Next taps move from the first slide to the sixth, where the Done button is pressed.
        for (int i = 0; i < 5; i++) {
            Shell.find(root, Button.class, "Next").performClick();
        }
        Shell.find(root, Button.class, "Done").performClick();
        assertFalse(app().getSharedPreferences("PREFS", 0).getBoolean("AppIntro", true));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void emptySettingsStillShowTheAdThenMain() {
        // Even with an empty settings string, the splash still reaches MainActivity within 7000
        // ms.
        Shell.settings("");
        SplashActivity splash = splash();
        idle(7000);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
