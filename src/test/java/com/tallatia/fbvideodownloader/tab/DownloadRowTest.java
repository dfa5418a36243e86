/*
 * Exercises one row of the downloads list while its transfer is live, against the local server Tab
 * runs. The helpers find a row by its URL path and read its task status and file name from the
 * adapter's items. They also read the resource id of the action button's icon and locate a showing
 * dialog by its message. One test walks a held-open download through pause, resume, the more menu
 * and a long-press delete. The other takes two failing downloads, one with a post link and one
 * without, through retry, parse again and delete.
 */
package com.tallatia.fbvideodownloader.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.adapter.DownloadAdapter;
import com.tonyodev.fetch2.Status;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ads.VideoInfo;

/** A row of a download in progress. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRowTest {
    /**
     * Used as the post link of queued downloads; the tests look for it in the web view and on the
     * clipboard.
     */
    static final String POST = "https://127.0.0.1:1/facebook.com/post";

    @After
    public void end() throws Exception {
        Tab.end();
    }

    static DownloadAdapter.DownloadViewHolder row(MainActivity main, String path) {
        return Tab.row(main, Tab.download(path));
    }

    static Status status(MainActivity main, String path) {
        DownloadAdapter.DownloadViewHolder row = row(main, path);
        // Null while the row is not built. Otherwise this is the status of the first matching
        // item's task; get throws if a row exists but no item matches.
        return row == null ? null : Tab.adapter(main).items.stream().filter(Tab.download(path))
                .map(item -> ((DownloadAdapter.DownloadItem) item).task.getStatus()).findFirst().get();
    }

    static int icon(MainActivity main, String path) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so icons are
        // compared as resource ids.
        return shadowOf(row(main, path).actionButton.getDrawable()).getCreatedFromResId();
    }

    /** The open dialog with this message (the parse step's extraction may open dialogs of its own). */
    static AlertDialog dialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            // All dialogs ever shown are scanned, but only those still showing count, so a
            // dismissed dialog with the same text is skipped.
            if (dialog.isShowing() && message.equals(text.getText().toString())) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no dialog " + message);
    }

    static String name(MainActivity main, String path) {
        return Tab.adapter(main).items.stream().filter(Tab.download(path))
                .map(item -> ((DownloadAdapter.DownloadItem) item).task.getFile().replaceAll(".*/", "")).findFirst().get();
    }

    @Test
    public void actionButtonPausesAndResumesMenuOpensAndLongPressDeletes() throws Exception {
        MainActivity main = Tab.main().get();
        String base = Tab.serve();
        // /a is served as Tab.HANG, so the transfer is still running when pause is clicked.
        Tab.files.put("/a", Tab.HANG);
        Tab.queue(base + "/a", POST, false, "");
        Tab.until(() -> row(main, "/a") != null);
        // Index 0 is the "Downloading" section header, held in the adapter as a String item ahead
        // of the rows.
        assertEquals("Downloading", Tab.adapter(main).items.get(0));
        assertEquals(android.R.drawable.ic_media_pause, icon(main, "/a"));

        row(main, "/a").actionButton.performClick();
        Tab.until(() -> status(main, "/a") == Status.PAUSED);
        assertEquals(android.R.drawable.ic_media_play, icon(main, "/a"));
        row(main, "/a").actionButton.performClick();
        // Resuming puts the task back to QUEUED, and the icon returns to pause.
        Tab.until(() -> status(main, "/a") == Status.QUEUED);
        assertEquals(android.R.drawable.ic_media_pause, icon(main, "/a"));

        Tab.menu(row(main, "/a").moreButton, R.id.view_picture);
        // Only the intent is checked; the viewer activity is not built here.
        Intent viewer = Tab.started();
        assertEquals(FullScreenShow.class.getName(), viewer.getComponent().getClassName());
        assertFalse(viewer.getBooleanExtra("isRecordingItem", true));
        assertEquals(base + "/a", ((VideoInfo) viewer.getParcelableExtra("facebookFile")).url);

        Tab.menu(row(main, "/a").moreButton, R.id.visit_site);
        // visit_site moves the pager to page 2 and loads the post link there. The pager is then
        // set back to 1 so the row can be reached again.
        Tab.settle();
        assertEquals(2, main.viewPager.getCurrentItem());
        assertEquals(POST, shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
        main.viewPager.setCurrentItem(1, false);
        Tab.idle();

        row(main, "/a").itemView.performLongClick();
        dialog("Delete " + name(main, "/a") + "?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends when no String item is left, so the header goes along with the last
        // download.
        Tab.until(() -> Tab.adapter(main).items.stream().noneMatch(item -> item instanceof String));
        assertSame(null, row(main, "/a"));
    }

    @Test
    public void failedRowOffersParseOrRetryWithPostLinkAndRetriesAtOnceWithout() throws Exception {
        MainActivity main = Tab.main().get();
        String base = Tab.serve();
        Tab.queue(base + "/post", POST, false, "");
        Tab.queue(base + "/nopost", "", false, "");
        // Neither path has a file put in Tab.files, and the wait expects both to end FAILED.
        Tab.until(() -> status(main, "/nopost") == Status.FAILED && status(main, "/post") == Status.FAILED);
        // A failed row shows the retry icon in place of pause or play.
        assertEquals(R.drawable.ic_retry_download, icon(main, "/post"));

        row(main, "/post").actionButton.performClick();
        // With a post link, retry asks first. The negative button retries the same URL, which
        // shows as a second request for /post.
        dialog(main.getString(R.string.unknown_error_retry)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Tab.until(() -> Tab.hits.get("/post") == 2 && status(main, "/post") == Status.FAILED);
        // The latest dialog is remembered and is still the latest after /nopost's retry, so a row
        // without a post link retries at once, with no dialog.
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        row(main, "/nopost").actionButton.performClick();
        Tab.until(() -> Tab.hits.get("/nopost") == 2);
        assertSame(shown, ShadowDialog.getLatestDialog());

        Tab.menu(row(main, "/post").moreButton, R.id.parse_again);
        // Confirming parse again removes the row and puts the post link on the clipboard.
        dialog(main.getString(R.string.parse_again)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tab.until(() -> row(main, "/post") == null);
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        assertEquals(POST, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Tab.menu(row(main, "/nopost").moreButton, R.id.delete);
        dialog("Delete " + name(main, "/nopost") + "?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tab.until(() -> Tab.adapter(main).items.stream().noneMatch(item -> item instanceof String));
        assertSame(null, row(main, "/nopost"));
    }
}
