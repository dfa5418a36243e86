/*
 * Feeds storage permission results straight into MainActivity.onRequestPermissionsResult and
 * checks what follows. A grant continues the waiting download, which stops at the no_connection
 * toast because the network is removed. A denial while the rationale may still be shown does
 * nothing. A denial that can no longer be asked shows a prompt whose Settings button opens this
 * app's details screen for result. The link tab and the browser tab make their own requests
 * through their dialog listeners, and answer reads the last request from the activity's shadow so
 * the result goes back with that request's code.
 */
package com.tallatia.fbvideodownloader.shell;

import static com.tallatia.fbvideodownloader.shell.Shell.app;
import static com.tallatia.fbvideodownloader.shell.Shell.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.download.ui.HomeFragment2;
import app.download.ui.PermissionDialogClickListener;
import app.download.ui.StoragePermissionListener;
import app.download.ui.UrlDownloadFragment;

/**
 * Storage permission results (the requests themselves are made on API 23-28 only): a grant starts
 * the waiting download, a denial that can no longer be asked leads to the app's settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * The result arrays hold 0 and -1, the platform's PERMISSION_GRANTED and PERMISSION_DENIED
     * codes.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final int[] GRANTED = {0};
    static final int[] DENIED = {-1};

    /** The settings prompt is shown; its Settings button opens this app's details (code 11). */
    static void settingsPrompt(MainActivity main) {
        // The prompt is read through ShadowAlertDialog, so it must be a platform
        // android.app.AlertDialog.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.permission_is_denied), shadowOf(prompt).getTitle().toString());
        assertEquals(main.getString(R.string.grant_storage_access_click_on_setting), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app().getPackageName(), settings.intent.getDataString());
        assertEquals(11, settings.requestCode);
        // Reset so that a later getLatestAlertDialog check starts with no dialog recorded.
        ShadowAlertDialog.reset();
    }

    /** The request a fragment made reaches that fragment's result handler through the activity. */
    static void answer(MainActivity main, int[] results) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The result is sent back with the request code the fragment used, which the activity
        // needs to route it to that fragment's handler.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(100);
    }

    @Test
    public void mainActivityStartsTheWaitingLinkOnGrantAndPointsToSettingsWhenDenied() {
        MainActivity main = Shell.main(new Intent(app(), MainActivity.class).putExtra("fromClipboard", true)
                .putExtra("url", MainScreenTest.POST));
        MainScreenTest.offline();
        // Code 123 with a grant starts the url from the launch extras. Because the device is
        // offline, the download ends at no_connection.
        main.onRequestPermissionsResult(123, STORAGE, GRANTED);
        assertEquals(main.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());

        // Denied while the rationale may still be shown: nothing more.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        main.onRequestPermissionsResult(123, STORAGE, DENIED);
        idle(100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        // An empty results array also brings up no prompt, even after the rationale flag has been
        // turned off.
        main.onRequestPermissionsResult(123, STORAGE, new int[0]);
        idle(100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With the rationale no longer allowed, a denial shows the settings prompt.
        main.onRequestPermissionsResult(123, STORAGE, DENIED);
        idle(100);
        settingsPrompt(main);
    }

    /** The link tab's rationale dialog (API 23-28) answered Yes: the tab asks again. */
    static MainActivity askFromTheLinkTab() {
        MainActivity main = Shell.main();
        UrlDownloadFragment link = (UrlDownloadFragment) main.pagerAdapter.getItem(0);
        // The text in this field is what the tab downloads once storage is granted.
        link.urlInput.setText(MainScreenTest.POST);
        // Passing BUTTON_POSITIVE to the listener makes the link tab request storage again, and
        // answer then reads that request.
        new PermissionDialogClickListener(link).onClick(null, DialogInterface.BUTTON_POSITIVE);
        return main;
    }

    @Test
    public void linkTabDownloadsItsFieldOnGrantAndPointsToSettingsWhenDenied() {
        MainScreenTest.offline();
        MainActivity main = askFromTheLinkTab();
        answer(main, GRANTED);
        assertEquals(main.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        // A fresh activity is built for the denial case, so the request answer reads is the one
        // this tab just made.
        main = askFromTheLinkTab();
        answer(main, DENIED);
        settingsPrompt(main);
    }

    @Test
    public void browserTabAsksAndPointsToSettingsWhenDenied() {
        MainActivity main = Shell.main();
        HomeFragment2 browser = (HomeFragment2) main.pagerAdapter.getItem(2);
        // The browser tab's listener with the positive button requests storage, and a denial leads
        // to the same settings prompt.
        new StoragePermissionListener(browser).onClick(null, DialogInterface.BUTTON_POSITIVE);
        answer(main, DENIED);
        settingsPrompt(main);
    }
}
