/*
 * Follows a download started with DownloadHelper.downloadMedia through the downloads tab, whose
 * adapter items hold a DownloadItem while the task runs and a FileRecord once it is saved. Web
 * serves the media: SLOW arrives in three timed parts, so a DOWNLOADING row with a percentage and
 * a speed can be caught between them, and unregistered paths answer 404 to force a failure. The
 * tests check the saved record's fields, the completion notification and where its tap leads, a
 * download outliving its activity, retry after failure, and a shared folder that cannot be
 * created.
 */
package com.tallatia.fbvideodownloader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.adapter.DownloadAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.ads.DownloadHelper;
import app.ads.FileRecord;
import app.ads.VideoInfo;
import com.tonyodev.fetch2.Status;

/** A download through the Fetch replacement and ActivityFetchListener to its saved record. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * url is the media link downloadMedia fetches, pageUrl becomes the record's postUrl, and title
     * is appended to the saved name.
     */
    static VideoInfo video(String url, String post) {
        VideoInfo info = new VideoInfo();
        info.url = url;
        info.pageUrl = post;
        info.title = "Clip";
        info.author = "Ann";
        return info;
    }

    /**
     * Returns the running row for the link, or null once it has become a FileRecord or is not
     * listed at all.
     */
    static DownloadAdapter.DownloadItem row(MainActivity main, String url) {
        Object item = Web.shown(main, url);
        return item instanceof DownloadAdapter.DownloadItem ? (DownloadAdapter.DownloadItem) item : null;
    }

    @Test
    public void progressIsShownThenTheFileIsSavedAndNotified() throws Exception {
        MainActivity main = Web.main();
        main.viewPager.setCurrentItem(1);
        // Put into pages directly rather than through page(). The server's handler compares by
        // identity, and only the SLOW array itself is sent with pauses.
        Web.pages.put("/slow.mp4", Web.SLOW);
        String url = Web.url("/slow.mp4");
        DownloadHelper.downloadMedia(video(url, "https://www.facebook.com/ann/videos/7/"));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The row is looked up afresh in every check. The first part is 1024 of 65536 bytes and
        // the second ends at 17408, so a report taken during a pause shows a progress above zero
        // as "N%" in the list.
        assertTrue(Web.await(() -> row(main, url) != null && row(main, url).task.getStatus() == Status.DOWNLOADING
                && Web.texts(list).contains(row(main, url).task.getProgress() + "%")));
        DownloadAdapter.DownloadItem progress = row(main, url);
        assertTrue(progress.task.getProgress() > 0);
        assertTrue(Web.texts(list).contains(DownloadHelper.formatSpeed(main, progress.bytesPerSecond)));
        // This is the file the running task writes. Its duration is registered with the metadata
        // shadow before completion, so the saved record reads 4000 from it.
        File download = new File(row(main, url).task.getFile());
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, Uri.fromFile(download)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");

        assertTrue(Web.await(() -> Web.shown(main, url) instanceof FileRecord));
        FileRecord record = (FileRecord) Web.shown(main, url);
        // Item 0 of the list is the completed section header, a plain string.
        assertEquals(main.getString(R.string.completed), main.downloadTab.adapter.items.get(0));
        // The saved name is the download's name with ".mp4" replaced by "_" plus the title, so
        // "x.mp4" becomes "x_Clip".
        assertEquals(download.getName().replace(".mp4", "_Clip"), record.recordingName);
        assertEquals(Web.SLOW.length, record.length);
        assertEquals(4000, record.duration);
        assertEquals("https://www.facebook.com/ann/videos/7/", record.postUrl);
        assertEquals(Web.SLOW.length, new File(record.filePath).length());
        // The file ends up under Movies/FacebookVideos. Entry 4 of the description JSON array is a
        // MediaStore content URI, and the task's own file no longer exists.
        assertTrue(record.filePath.contains("Movies/FacebookVideos/"));
        assertTrue(new JSONArray(record.description).getString(4).startsWith("content://media/"));
        assertFalse(download.exists());

        // The first posted notification is the completion one. Its content intent, delivered as a
        // new intent while tab 0 is showing, switches to the downloads tab at index 1.
        Notification done = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(main.getString(R.string.download_completed), done.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        main.viewPager.setCurrentItem(0);
        Web.controller.newIntent(tap);
        assertEquals(1, main.viewPager.getCurrentItem());
    }

    @Test
    public void aDownloadThatEndsAfterTheScreenIsGoneIsStillSavedAndNotified() throws Exception {
        MainActivity main = Web.main();
        Web.pages.put("/gone.mp4", Web.SLOW);
        String url = Web.url("/gone.mp4");
        DownloadHelper.downloadMedia(video(url, ""));
        assertTrue(Web.await(() -> row(main, url) != null && row(main, url).task.getStatus() == Status.DOWNLOADING));
        // The activity is paused, stopped and destroyed during SLOW's pauses. Completion must
        // still be saved and notified without a screen.
        Web.controller.pause().stop().destroy();
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        assertTrue(Web.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));
        assertEquals(main.getString(R.string.download_completed),
                shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aFailedDownloadShowsRetryAndIsRetried() throws Exception {
        MainActivity main = Web.main();
        main.viewPager.setCurrentItem(1);
        // /late.mp4 is not in pages yet, so the server answers 404 and the task ends FAILED.
        String url = Web.url("/late.mp4");
        DownloadHelper.downloadMedia(video(url, ""));
        assertTrue(Web.await(() -> row(main, url) != null && row(main, url).task.getStatus() == Status.FAILED));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Idling lets the RecyclerView bind the failed row. Its holder's action button then shows
        // the retry drawable.
        Web.idle();
        DownloadAdapter.DownloadViewHolder holder = (DownloadAdapter.DownloadViewHolder)
                list.findViewHolderForAdapterPosition(main.downloadTab.adapter.items.indexOf(row(main, url)));
        assertEquals(R.drawable.ic_retry_download, shadowOf(holder.actionButton.getDrawable()).getCreatedFromResId());

        // The path now exists, so the retry click restarts the task and it ends as a FileRecord.
        Web.page("/late.mp4", "here now");
        holder.actionButton.performClick();
        assertTrue(Web.await(() -> Web.shown(main, url) instanceof FileRecord));

        // A null media URL is refused with a toast before any task is made.
        DownloadHelper.downloadMedia(video(null, ""));
        assertEquals("Not valid video URL, Please try another one.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadTheSharedFolderCannotTakeIsKeptAndSaved() throws Exception {
        MainActivity main = Web.main();
        main.viewPager.setCurrentItem(1);
        // A file stands where the shared Movies/FacebookVideos folder goes, so the copy there fails.
        File movies = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES);
        // mkdirs makes the Movies folder, and createNewFile puts a plain file where the
        // FacebookVideos folder would go.
        movies.mkdirs();
        assertTrue(new File(movies, "FacebookVideos").createNewFile());
        Web.page("/kept.mp4", "kept video");
        String url = Web.url("/kept.mp4");
        DownloadHelper.downloadMedia(video(url, ""));
        assertTrue(Web.await(() -> Web.shown(main, url) instanceof FileRecord));
        FileRecord record = (FileRecord) Web.shown(main, url);
        // Even so, the record points at a file holding all 10 bytes of "kept video".
        assertEquals("kept video".length(), record.length);
        assertEquals("kept video".length(), new File(record.filePath).length());
    }
}
