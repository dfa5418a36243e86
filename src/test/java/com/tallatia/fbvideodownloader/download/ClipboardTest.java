/*
 * Tests the three ways a copied or shared link reaches MainActivity: read from the clipboard when
 * the window gains focus, sent as text through ShareActivity, and caught by the Clipboard
 * foreground service. Each test starts from Web.main(), which resets the app's leftover statics
 * and builds a fresh activity. Pages the extraction fetches are served locally by Web. Results
 * from worker threads are waited for with Web.await, which keeps draining the main looper until
 * its condition holds.
 */
package com.tallatia.fbvideodownloader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.activity.ShareActivity;
import com.tallatia.fbvideodownloader.receiver.ActionReceiver;
import com.tallatia.fbvideodownloader.services.Clipboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.download.ui.UrlDownloadFragment;

/** Links that come from the clipboard, from sharing, and from the clipboard watcher. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

    /**
     * Sets the text as the primary clip through the system ClipboardManager. The watcher test
     * relies on a copy made this way being seen by the running Clipboard service.
     */
    static void copy(Context context, String text) {
        context.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", text));
    }

    @Test
    public void aCopiedLinkIsExtractedWhenTheAppGetsFocusOnce() throws Exception {
        // The link's page is a configPage, so extraction finds HD and SD streams and ends on the
        // quality sheet.
        String link = Web.url("/facebook.com/copied");
        Web.page("/facebook.com/copied", Web.configPage(Web.url("/hd.mp4"), Web.url("/sd.mp4")));
        MainActivity main = Web.main();
        copy(main, link);
        // The first focus gain copies the clip into the link tab's input and starts extraction
        // behind a checking dialog.
        main.onWindowFocusChanged(true);
        assertEquals(link, ((UrlDownloadFragment) main.pagerAdapter.getItem(0)).urlInput.getText().toString());
        Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(checking.isShowing());
        // Extraction runs off the main thread, so the sheet tagged select_quality only appears
        // after the looper has run its posted result.
        assertTrue(Web.await(() -> main.getSupportFragmentManager().findFragmentByTag("select_quality") != null));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A second focus gain with the same clip must not start again: the latest dialog is still
        // the sheet shown before.
        main.onWindowFocusChanged(true);
        Web.idle();
        assertSame(sheet, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sharedTextReachesTheLinkTabOrIsRefused() {
        MainActivity main = Web.main();
        // Starts on tab 2 so the switch to tab 0 after the share is visible.
        main.viewPager.setCurrentItem(2);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://www.facebook.com/ann/videos/1/");
        // ShareActivity finishes at once and passes on an activity intent. The test hands that
        // intent to the already running MainActivity through the controller.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        assertTrue(share.isFinishing());
        Web.controller.newIntent(shadowOf(share).getNextStartedActivity());
        assertEquals("https://www.facebook.com/ann/videos/1/", main.pendingUrl);
        assertEquals(0, main.viewPager.getCurrentItem());
        // The accepted shared link is also placed on the clipboard.
        assertEquals(main.pendingUrl, main.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        // The same intent is reused with text that is not a link. It is answered with the
        // only_twiiter_link message in the activity's views, and the earlier pendingUrl stays.
        send.putExtra(Intent.EXTRA_TEXT, "a recipe for soup");
        share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        Web.controller.newIntent(shadowOf(share).getNextStartedActivity());
        Web.idle();
        assertTrue(Web.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.only_twiiter_link)));
        assertEquals("https://www.facebook.com/ann/videos/1/", main.pendingUrl);
    }

    @Test
    public void theWatcherOpensCopiedLinksUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        Web.main();
        // startCommand(0, 1) passes no flags and start id 1. The service goes foreground with a
        // notification the user cannot clear.
        Clipboard service = Robolectric.buildService(Clipboard.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(20158, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.copy_share), notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);

        // A video link copied to the clipboard makes the service start MainActivity with the url
        // and fromClipboard extras. Text that is not a link starts nothing.
        copy(app, "https://www.facebook.com/ann/videos/5/");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("fromClipboard", false));
        assertEquals("https://www.facebook.com/ann/videos/5/", opened.getStringExtra("url"));
        copy(app, "not a link");
        // getNextStartedActivity removes what it returns, so null here means nothing was started
        // after the first link.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // The flag is set by hand so that the receiver clearing it can be checked. The
        // notification's first action carries a PendingIntent whose saved intent is fed to
        // ActionReceiver directly.
        app.getSharedPreferences("runningService", Context.MODE_PRIVATE).edit().putBoolean("isServiceRunning", true).commit();
        assertEquals(app.getString(R.string.stop_service), notification.actions[0].title.toString());
        new ActionReceiver().onReceive(app, shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        // Handling the stop action stops the Clipboard service and writes isServiceRunning as
        // false.
        assertEquals(Clipboard.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("runningService", Context.MODE_PRIVATE).getBoolean("isServiceRunning", true));
    }
}
