/*
 * Walks three failing links through MainActivity.startDownload. With no active network, a
 * no_connection toast shows and no dialog opens. A page whose streams sit under /live-dash/ is
 * answered with the streaming toast. A page holding only an unavailable notice brings up the tips
 * dialog on tab 0, and its positive button opens the cookie login sheet on that link.
 */
package com.tallatia.fbvideodownloader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.download.ui.LoginFragment;

/** Extractions that fail, as the user is told about them. */
@RunWith(RobolectricTestRunner.class)
public class FailureTest {

    @Test
    public void offlineLiveAndVideolessLinksEachGetTheirAnswer() throws Exception {
        Web.page("/facebook.com/live", Web.configPage(Web.url("/live-dash/1.mp4"), Web.url("/live-dash/2.mp4")));
        String gone = Web.url("/facebook.com/gone");
        Web.page("/facebook.com/gone", "<div class=\"uiInterstitialContent\"><div>This video isn't available</div></div>");
        final MainActivity main = Web.main();

        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored after the offline check.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        main.startDownload(gone);
        assertEquals(main.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        // The connection check runs before the checking dialog, so no dialog exists at all.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(network).setActiveNetworkInfo(online);
        // Both stream URLs of this config page contain /live-dash/, and that link ends in the
        // streaming toast.
        main.startDownload(Web.url("/facebook.com/live"));
        assertTrue(Web.await(() -> ShadowToast.showedToast(main.getString(R.string.streaming))));

        // Set to tab 2 so the move back to tab 0 when the tips appear can be seen.
        main.viewPager.setCurrentItem(2);
        main.startDownload(gone);
        assertTrue(Web.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && Web.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.tips))));
        assertEquals(0, main.viewPager.getCurrentItem());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Web.idle();
        LoginFragment login = (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("cookie_login");
        WebView page = login.webView;
        assertEquals(gone, shadowOf(page).getLastLoadedUrl());
    }
}
