/*
 * Drives FullScreenShow, the image viewer, from the intent a downloads-tab row launches, against
 * Tab's local server. open waits until the viewer has decoded a bitmap. download fetches the last
 * task in the adapter's Fetch group. progress and action read whether the progress bar or the
 * action button shows. sent checks the image send intent the viewer starts. The tests cover a
 * saved record that is shown, shared and saved to the gallery; a cover download followed through
 * pause, resume and completion; failed and cancelled retries; and a repost tapped before decoding.
 */
package com.tallatia.fbvideodownloader.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.adapter.DownloadAdapter;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.ActivityFetchListener;
import app.ads.VideoInfo;

/** The image viewer, opened from a saved record and from a download. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    @After
    public void end() throws Exception {
        Tab.end();
    }

    static FullScreenShow open(Intent intent) throws InterruptedException {
        // setup returns before decoding finishes; waiting on currentBitmap is what makes the image
        // ready.
        FullScreenShow viewer = Robolectric.buildActivity(FullScreenShow.class, intent).setup().get();
        Tab.until(() -> viewer.currentBitmap != null);
        return viewer;
    }

    static Download download() {
        AtomicReference<Download> found = new AtomicReference<>();
        // The callback keeps the last element of the group's list, and an empty group would throw
        // here. Idling before the read gives the callback time to arrive.
        MyApplication.getFetch().getDownloadsInGroup(DownloadAdapter.GROUP_ID, list -> found.set(list.get(list.size() - 1)));
        Tab.idle();
        return found.get();
    }

    static boolean progress(FullScreenShow viewer) {
        // Progress means the bar shows in place of the action button.
        return viewer.progressBar.getVisibility() == View.VISIBLE && viewer.actionButton.getVisibility() == View.GONE;
    }

    static int action(FullScreenShow viewer) {
        // 0 means the action button is hidden; otherwise this is the resource id of its icon.
        return viewer.actionButton.getVisibility() == View.VISIBLE ? shadowOf(viewer.actionButton.getDrawable()).getCreatedFromResId() : 0;
    }

    static Intent sent(FullScreenShow viewer) throws Exception {
        // The started chooser wraps the send intent under EXTRA_INTENT. Its stream must be a
        // content Uri that the viewer's resolver can open, with at least one byte to read.
        Tab.until(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            assertTrue(in.readAllBytes().length > 0);
        }
        return send;
    }

    @Test
    public void recordImageIsShownTogglesBarsIsSentAndSavedToTheGallery() throws Exception {
        // The record's file is a PNG written through Tab, so the viewer has real image data to
        // decode.
        Tab.record("pic", Tab.file("pic.png", Tab.png()), "", "", "", false, true);
        MainActivity main = Tab.main().get();
        Tab.row(main, Tab.named("pic")).itemView.performClick();
        FullScreenShow viewer = open(Tab.started());
        assertNotNull(viewer.fullImageView.getDrawable());

        viewer.fullImageView.performClick();
        Tab.until(() -> viewer.floatingButton.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, viewer.appBar.getVisibility());
        viewer.fullImageView.performClick();
        Tab.until(() -> viewer.floatingButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, viewer.appBar.getVisibility());

        viewer.repostButton.performClick();
        // Repost addresses one package, while share sets none, so the chooser can offer any app.
        assertEquals("com.facebook.katana", sent(viewer).getPackage());
        viewer.shareButton.performClick();
        assertEquals(null, sent(viewer).getPackage());

        viewer.floatingButton.performClick();
        assertEquals(viewer.getString(R.string.gallery_saved), ShadowToast.getTextOfLatestToast());
        // 3 is the row count of the whole external images table after the save.
        assertEquals(3, viewer.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void downloadImageIsQueuedAndItsProgressFollowsPauseResumeAndCompletion() throws Exception {
        String base = Tab.serve();
        Tab.files.put("/cover.png", Tab.png());
        MainActivity main = Tab.main().get();
        // The viewer is opened on the download of /missing.jpg, which carries cover.png as its
        // image. The save below queues the cover URL.
        Tab.queue(base + "/missing.jpg", "", true, base + "/cover.png");
        Tab.until(() -> Tab.row(main, Tab.download("/missing.jpg")) != null);
        Tab.row(main, Tab.download("/missing.jpg")).itemView.performClick();
        FullScreenShow viewer = open(Tab.started());
        assertNotNull(viewer.fullImageView.getDrawable());

        // cover.png is switched to HANG before the save, so the new download keeps running while
        // pause is tried.
        Tab.files.put("/cover.png", Tab.HANG);
        viewer.floatingButton.performClick();
        Tab.until(() -> progress(viewer));
        assertEquals(View.VISIBLE, viewer.downloadingProgressLayout.getVisibility());
        assertEquals(base + "/cover.png", download().getUrl());
        // Pausing goes through Fetch directly, not through the viewer, so the viewer must follow a
        // status change it did not make.
        MyApplication.getFetch().pause(download().getId());
        Tab.until(() -> action(viewer) == R.drawable.ic_added_download);
        viewer.actionButton.performClick();
        Tab.until(() -> progress(viewer));
        assertEquals(Status.QUEUED, download().getStatus());

        MyApplication.getFetch().pause(download().getId());
        // The PNG is served again before resuming, so this time the download completes and the
        // progress layout hides.
        Tab.files.put("/cover.png", Tab.png());
        Tab.until(() -> action(viewer) == R.drawable.ic_added_download);
        viewer.actionButton.performClick();
        Tab.until(() -> viewer.downloadingProgressLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, viewer.floatingButton.getVisibility());
    }

    @Test
    public void failedDownloadRetriesAndCancelledOneOffersParseOrRetry() throws Exception {
        String base = Tab.serve();
        Tab.record("pic", Tab.file("pic.png", Tab.png()), "", "", base + "/cover.png", false, true);
        MainActivity main = Tab.main().get();
        Tab.row(main, Tab.named("pic")).itemView.performClick();
        FullScreenShow viewer = Robolectric.buildActivity(FullScreenShow.class, Tab.started()).setup().get();
        viewer.floatingButton.performClick();
        Tab.until(() -> action(viewer) == R.drawable.ic_retry_download);
        viewer.actionButton.performClick();
        Tab.until(() -> Tab.hits.get("/cover.png") == 3 && action(viewer) == R.drawable.ic_retry_download);
        assertEquals(Status.FAILED, download().getStatus());

        Download cancelled = download();
        // The status is set through reflection and the listener is called by hand to produce a
        // cancel the viewer has to react to.
        ReflectionHelpers.setField(cancelled, "status", Status.CANCELLED);
        new ActivityFetchListener().onCancelled(cancelled);
        assertEquals(R.drawable.ic_retry_download, action(viewer));
        viewer.actionButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(viewer.getString(R.string.unknown_error_retry), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button restarts the same download, seen as a fourth request. The positive
        // button below parses again, which gives a new VideoInfo with the same URL and a fifth
        // request.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Tab.until(() -> Tab.hits.get("/cover.png") == 4);
        VideoInfo first = viewer.downloadItem;
        viewer.actionButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tab.until(() -> Tab.hits.get("/cover.png") == 5);
        assertNotSame(first, viewer.downloadItem);
        assertEquals(base + "/cover.png", viewer.downloadItem.url);
    }

    @Test
    public void repostTappedBeforeTheImageIsDecodedSendsItThroughTheAppsProvider() throws Exception {
        String base = Tab.serve();
        Tab.record("pic", Tab.file("pic.png", Tab.png()), "", "", base + "/cover.png", false, true);
        MainActivity main = Tab.main().get();
        Tab.row(main, Tab.named("pic")).itemView.performClick();
        FullScreenShow viewer = Robolectric.buildActivity(FullScreenShow.class, Tab.started()).setup().get();
        // The wait ends at the first request to cover.png, which has no file yet, so currentBitmap
        // is still null when repost is tapped.
        Tab.until(() -> Tab.hits.containsKey("/cover.png"));
        Tab.settle();
        assertNull(viewer.currentBitmap);
        // The PNG is served only now, so the shared stream has to come through the content Uri
        // that sent checks.
        Tab.files.put("/cover.png", Tab.png());
        viewer.repostButton.performClick();
        assertEquals("com.facebook.katana", sent(viewer).getPackage());
    }
}
