/*
 * Checks the rating dialog that MainActivity opens from its toolbar rate button, with Robolectric
 * clicking views and advancing the main looper. fragment finds the added AppRatingDialogFragment.
 * rate opens the dialog, sets the stars and clicks one dialog button. askAgain reads the
 * shared-preferences flag that the dialog's outcome writes. Each test starts a fresh MainActivity
 * through Shell.main and then checks the dialog's texts, the intent a submit starts, or whether
 * the download countdown brings the dialog back.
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

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.hosseiniseyro.apprating.AppRatingDialogFragment;
import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import app.ads.AdPreferences;

/** The rating dialog as MainActivity sets it up, and what each of its buttons leads to. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    /**
     * Only an added fragment is returned, so a dismissed and removed dialog yields null; the tests
     * use that null to tell that the dialog is gone.
     */
    static AppRatingDialogFragment fragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppRatingDialogFragment && fragment.isAdded()) {
                return (AppRatingDialogFragment) fragment;
            }
        }
        return null;
    }

    /** Opens the dialog from the toolbar's rate button, sets the stars and presses the button. */
    static void rate(MainActivity main, int stars, int button) {
        main.findViewById(R.id.rateApp).performClick();
        // Showing a DialogFragment commits a fragment transaction that runs on the main looper, so
        // the looper must run before the fragment can be found.
        idle(100);
        AppRatingDialogFragment rating = fragment(main);
        // The stars are set on the rating bar directly instead of by touch, and the button handler
        // reads this value.
        rating.dialogView.ratingBar.setRating(stars);
        ((AlertDialog) rating.getDialog()).getButton(button).performClick();
        // Idling lets the button handler finish starting an activity or dismissing the dialog
        // before the caller checks.
        idle(100);
    }

    static boolean askAgain() {
        // Defaults to true, so a user who never answered counts as one to ask.
        return app().getSharedPreferences("AwesomeWallpapers", 0).getBoolean("showRateDialog", true);
    }

    @Test
    public void rateButtonShowsFiveStarsAndTheTextsMainActivitySets() {
        MainActivity main = Shell.main();
        main.findViewById(R.id.rateApp).performClick();
        idle(100);
        AppRatingDialogFragment rating = fragment(main);
        AlertDialog dialog = (AlertDialog) rating.getDialog();
        assertTrue(dialog.isShowing());
        assertFalse(rating.isCancelable());
        assertEquals("Submit " + main.getString(R.string.app_name), rating.dialogView.titleText.getText().toString());
        assertEquals(main.getString(R.string.rate_desc), rating.dialogView.descriptionText.getText().toString());
        assertEquals(5, rating.dialogView.ratingBar.getNumStars());
        // The bar starts empty: 0 of 5 stars.
        assertEquals(0f, rating.dialogView.ratingBar.getRating(), 0f);
        assertEquals(View.GONE, rating.dialogView.commentEditText.getVisibility());
        assertEquals(main.getString(R.string.submit), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(main.getString(R.string.later), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals(main.getString(R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void fourStarsOrMoreOpenTheStoreAppElseItsWebPage() {
        MainActivity main = Shell.main();
        rate(main, 4, DialogInterface.BUTTON_POSITIVE);
        // Four stars go first to the store app's market link. Submitting also clears the flag, so
        // the dialog is not offered again.
        assertEquals("market://details?id=" + app().getPackageName(), started().getDataString());
        assertFalse(askAgain());

        // No store app: the web page opens in the browser.
        String web = "https://play.google.com/store/apps/details?id=" + app().getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // A browser is registered only for the web link, and activity checking is turned on. The
        // market intent then has no handler, so starting it fails and the app falls back to the
        // web page.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app()).checkActivities(true);
        rate(main, 5, DialogInterface.BUTTON_POSITIVE);
        assertEquals(web, started().getDataString());
    }

    @Test
    public void fewerStarsWriteFeedbackWithTheDeviceDetails() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Acme X1");
        // deviceModel returns the model alone when it already starts with the manufacturer. After
        // the model becomes "X1", the mail below still reads "Acme X1", so otherwise the
        // manufacturer is put in front.
        assertEquals("Acme X1", MainActivity.deviceModel());
        ShadowBuild.setModel("X1");
        MainActivity main = Shell.main();
        rate(main, 3, DialogInterface.BUTTON_POSITIVE);
        Intent chooser = started();
        // Three stars lead to a chooser that wraps a message/rfc822 intent addressed to the
        // developer address.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(main.getString(R.string.developer_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("\n Device :Acme X1\n System Version:35"));
        // Sending feedback also turns the ask-again flag off.
        assertFalse(askAgain());
    }

    @Test
    public void laterAsksAgainCancelNeverAndTheDownloadCountdownObeys() {
        MainActivity main = Shell.main();
        SharedPreferences prefs = app().getSharedPreferences("AwesomeWallpapers", 0);
        // Cancel with no stars turns asking off. When the download countdown then drops from 1 to
        // 0, no dialog opens.
        rate(main, 0, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(askAgain());
        AdPreferences.setShowAds(main, 1);
        MainActivity.maybeShowAdAndStart(main);
        idle(100);
        assertNull(fragment(main));
        assertEquals(0, AdPreferences.getShowAds(main));

        // Later keeps the flag on and stores a remind interval in the rating library's own
        // preferences file. Because of that, the same countdown from 1 shows the dialog again.
        rate(main, 0, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(askAgain());
        assertTrue(app().getSharedPreferences("android_rate_pref_file", 0).contains("android_rate_remind_interval"));
        assertNull(fragment(main));
        AdPreferences.setShowAds(main, 1);
        MainActivity.maybeShowAdAndStart(main);
        idle(100);
        assertNotNull(fragment(main));
    }
}
