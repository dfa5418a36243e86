/*
 * Drives the link tab, the UrlDownloadFragment at pager index 0. A link typed or pasted there is
 * extracted behind a checking_url dialog, then the select_quality sheet lists the qualities found
 * and a chosen row starts its download. sheetFor is the shared path: it clicks a button, checks
 * the dialog, waits for a new sheet with a view and returns that view. Other tests cover input
 * refused before any fetch and a plain-http link.
 */
package com.tallatia.fbvideodownloader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdPreferences;
import app.ads.FileRecord;
import app.download.ui.UrlDownloadFragment;

/** A link typed or pasted into the link tab, its quality sheet and the chosen download. */
@RunWith(RobolectricTestRunner.class)
public class LinkTabTest {

    /** Starts the link's extraction with the given button; returns the quality sheet's view. */
    static View sheetFor(MainActivity main, int button) {
        UrlDownloadFragment tab = (UrlDownloadFragment) main.pagerAdapter.getItem(0);
        // A sheet from an earlier call may still be registered under the same tag. The wait
        // therefore ends only on a different fragment whose view exists.
        Fragment old = main.getSupportFragmentManager().findFragmentByTag("select_quality");
        tab.rootView.findViewById(button).performClick();
        Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(checking.isShowing());
        assertTrue(Web.texts(checking.getWindow().getDecorView()).contains(main.getString(R.string.checking_url)));
        assertTrue(Web.await(() -> {
            Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("select_quality");
            return sheet != null && sheet != old && sheet.getView() != null;
        }));
        // By the time the sheet is shown, the checking dialog has been dismissed.
        assertFalse(checking.isShowing());
        return main.getSupportFragmentManager().findFragmentByTag("select_quality").getView();
    }

    @Test
    public void twoPagesOfferTheirQualitiesAndTheChoiceIsDownloaded() throws Exception {
        String hd = Web.url("/hd.mp4"), sd = Web.url("/sd.mp4"), audio = Web.url("/audio.mp4");
        Web.page("/hd.mp4", "hd");
        Web.page("/audio.mp4", "audio");
        Web.page("/facebook.com/config", Web.configPage(hd, sd));
        Web.page("/facebook.com/relay", Web.relayPage(audio, "720p", "hd", hd, "360p", "sd", sd));
        MainActivity main = Web.main();
        // The count is set to 2, and one quality choice brings it to 1.
        AdPreferences.setShowAds(main, 2);

        ((UrlDownloadFragment) main.pagerAdapter.getItem(0)).urlInput.setText(Web.url("/facebook.com/config"));
        View sheet = sheetFor(main, R.id.download);
        // The config page has HD and SD streams but no audio, so the audio row is hidden. The
        // title "Cat - Funny" is shown.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.llFirstHD).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.llMedium).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.llAudio).getVisibility());
        assertTrue(Web.texts(sheet).contains("Cat - Funny"));
        // Choosing HD toasts start_downloading, switches to the downloads tab and saves the hd
        // page's bytes as a FileRecord.
        sheet.findViewById(R.id.llFirstHD).performClick();
        Web.idle();
        assertEquals(main.getString(R.string.start_downloading), ShadowToast.getTextOfLatestToast());
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals(1, AdPreferences.getShowAds(main));
        assertTrue(Web.await(() -> Web.shown(main, hd) instanceof FileRecord));

        main.viewPager.setCurrentItem(0);
        // Paste reads the relay link from the clipboard. Its audio stream makes the audio row
        // visible, and choosing it saves a file ending in .mp3.
        main.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", Web.url("/facebook.com/relay")));
        sheet = sheetFor(main, R.id.paste);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.llFirstHD).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.llMedium).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.llAudio).getVisibility());
        sheet.findViewById(R.id.llAudio).performClick();
        Web.idle();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(Web.await(() -> Web.shown(main, audio) instanceof FileRecord));
        assertTrue(((FileRecord) Web.shown(main, audio)).filePath.endsWith(".mp3"));
    }

    @Test
    public void emptyOrForeignTextIsAnsweredWithoutFetching() throws Exception {
        MainActivity main = Web.main();
        UrlDownloadFragment tab = (UrlDownloadFragment) main.pagerAdapter.getItem(0);
        // Empty input gets paste_url_first and a non-Facebook URL gets not_valid. Pasted words
        // fill the input but are refused the same way, and no dialog ever opens.
        tab.rootView.findViewById(R.id.download).performClick();
        assertEquals(main.getString(R.string.paste_url_first), ShadowToast.getTextOfLatestToast());
        tab.urlInput.setText("https://example.com/watch?v=1");
        tab.rootView.findViewById(R.id.download).performClick();
        assertEquals(main.getString(R.string.not_valid), ShadowToast.getTextOfLatestToast());
        main.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("text", "just words"));
        tab.rootView.findViewById(R.id.paste).performClick();
        assertEquals(main.getString(R.string.not_valid), ShadowToast.getTextOfLatestToast());
        assertEquals("just words", tab.urlInput.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPlainHttpLinkWithoutAVideoIdOffersItsQualities() throws Exception {
        // A groups path carries no video id, and the link is served over plain HTTP. The same
        // config page still yields the sheet.
        Web.page("/facebook.com/groups/5/", Web.configPage(Web.url("/hd.mp4"), Web.url("/sd.mp4")));
        MainActivity main = Web.main();
        ((UrlDownloadFragment) main.pagerAdapter.getItem(0)).urlInput.setText(Web.httpUrl("/facebook.com/groups/5/"));
        View sheet = sheetFor(main, R.id.download);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.llFirstHD).getVisibility());
        assertTrue(Web.texts(sheet).contains("Cat - Funny"));
    }
}
