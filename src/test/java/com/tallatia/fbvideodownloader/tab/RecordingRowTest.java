/*
 * Works the taps and popup-menu items of saved-recording rows, checking the intents each action
 * starts, the file and database changes from rename and delete, and the stored delete count that
 * decides when the interstitial shows. Records are stored before the screen is built. Rows are
 * then found by recording name among the adapter's items, every menu action goes through Tab.menu,
 * and the started intent is taken from the application shadow.
 */
package com.tallatia.fbvideodownloader.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.activity.VideoPlayerActivityNew;
import com.tallatia.fbvideodownloader.adapter.DownloadAdapter;
import com.tallatia.fbvideodownloader.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.ads.FileRecord;
import app.download.ui.RecordingsFragment;
import db.DownloadDatabase;

/** A row of a saved recording. */
@RunWith(RobolectricTestRunner.class)
public class RecordingRowTest {
    /**
     * Compared only as text: it comes back as the WebView's last loaded URL or as an intent's
     * data, so no request to it has to succeed.
     */
    static final String POST = "https://127.0.0.1:1/facebook.com/post";

    /**
     * Null when no item has that name or its row is not currently laid out.
     */
    static DownloadAdapter.FileViewHolder row(RecordingsFragment tab, String name) {
        return Tab.row(tab, Tab.named(name));
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Picks rename from the row's menu, types into the first EditText in the dialog, confirms with
     * the positive button and runs the looper so the posted work finishes.
     */
    static void rename(RecordingsFragment tab, String name, String to) {
        Tab.menu(row(tab, name).moreButton, R.id.rename);
        Tab.find(dialog().getWindow().getDecorView(), EditText.class).setText(to);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tab.idle();
    }

    @Test
    public void rowPlaysSharesRenamesVisitsAndDeletes() throws Exception {
        File clip = Tab.file("clip.mp4", new byte[10]);
        File pic = Tab.file("pic.png", Tab.png());
        Tab.record("clip", clip, POST, "https://127.0.0.1:1/v.mp4", "", false, false);
        Tab.record("pic", pic, "", "", "", false, true);
        MainActivity main = Tab.main().get();
        RecordingsFragment tab = main.pagerAdapter.recordingsFragment;

        // A video row starts the player with the file path, the file URI stored as the record's
        // media URI and the record's videoUrl; the play menu item must start an identical intent.
        row(tab, "clip").itemView.performClick();
        Intent play = Tab.started();
        assertEquals(VideoPlayerActivityNew.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getPath(), play.getStringExtra("videofilename"));
        assertEquals(Uri.fromFile(clip).toString(), play.getStringExtra("fileUri"));
        assertEquals("https://127.0.0.1:1/v.mp4", play.getStringExtra("videoUrl"));
        Tab.menu(row(tab, "clip").moreButton, R.id.play);
        assertEquals(play.getExtras().toString(), Tab.started().getExtras().toString());
        row(tab, "pic").itemView.performClick();
        Intent view = Tab.started();
        assertEquals(FullScreenShow.class.getName(), view.getComponent().getClassName());
        assertEquals("pic", ((FileRecord) view.getParcelableExtra("facebookFile")).recordingName);
        Tab.menu(row(tab, "pic").moreButton, R.id.view_picture);
        assertEquals(view.getExtras().toString(), Tab.started().getExtras().toString());

        Tab.menu(row(tab, "clip").moreButton, R.id.share);
        Intent chooser = Tab.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(clip), share.getParcelableExtra(Intent.EXTRA_STREAM));
        Tab.menu(row(tab, "clip").moreButton, R.id.repostFB);
        assertEquals("com.facebook.katana", Tab.started().getPackage());
        Tab.menu(row(tab, "pic").moreButton, R.id.repostIG);
        Intent repost = Tab.started();
        assertEquals("com.instagram.android", repost.getPackage());
        assertEquals("image/*", repost.getType());

        // The picture has no post URL, so visit site only toasts; the clip's URL switches
        // MainActivity to page 2 and loads in the WebView, then page 1 is restored for the row
        // helpers.
        Tab.menu(row(tab, "pic").moreButton, R.id.visit_site);
        assertEquals("Not found", ShadowToast.getTextOfLatestToast());
        Tab.menu(row(tab, "clip").moreButton, R.id.visit_site);
        Tab.settle();
        assertEquals(2, main.viewPager.getCurrentItem());
        assertEquals(POST, shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
        main.viewPager.setCurrentItem(1, false);
        Tab.idle();

        // Rename moves the file on disk keeping its .mp4 extension, and updates both the database
        // record, looked up by the new path, and the row title.
        rename(tab, "clip", "holiday");
        File renamed = new File(clip.getParent(), "holiday.mp4");
        assertTrue(renamed.exists());
        assertFalse(clip.exists());
        assertEquals("holiday", new DownloadDatabase(main).getRecord(renamed.getPath()).recordingName);
        assertEquals("holiday", row(tab, "holiday").title.getText().toString());

        // Delete asks with the recording's name, and confirming removes the file, the record and
        // the row.
        Tab.menu(row(tab, "pic").moreButton, R.id.delete);
        assertEquals("Delete pic?", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tab.idle();
        assertFalse(pic.exists());
        assertNull(new DownloadDatabase(main).getRecord(pic.getPath()));
        assertNull(row(tab, "pic"));
    }

    @Test
    public void aFileTheMediaStoreDoesNotHoldIsSharedThroughTheAppsProvider() throws Exception {
        File clip = Tab.file("clip.mp4", new byte[10]);
        // Inserted directly with an empty last argument, unlike Tab.record, so there is no media
        // URI and share falls back to a content URI from the app's provider, which still serves
        // all 10 bytes.
        new DownloadDatabase(RuntimeEnvironment.getApplication()).insert("clip", clip.getPath(), 10, "author", 3000, POST,
                "", "", false, false, "");
        MainActivity main = Tab.main().get();
        Tab.menu(row(main.pagerAdapter.recordingsFragment, "clip").moreButton, R.id.share);
        Uri stream = ((Intent) Tab.started().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = main.getContentResolver().openInputStream(stream)) {
            assertEquals(10, in.readAllBytes().length);
        }
    }

    @Test
    public void everyFifthDeleteShowsTheInterstitialAndShareWaitsForAShownAd() throws Exception {
        for (int i = 1; i <= 7; i++) {
            Tab.record("r" + i, Tab.file("r" + i + ".mp4", new byte[1]), "", "", "", false, false);
        }
        MainActivity main = Tab.main().get();
        RecordingsFragment tab = main.pagerAdapter.recordingsFragment;
        AtomicInteger shown = new AtomicInteger();
        FullScreenContentCallback counter = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                shown.incrementAndGet();
            }
        };
        List<Integer> counts = new ArrayList<>();
        // Deletes r7 down to r2; the stored count reads 4, 3, 2, 1, 0 after the first five and 4
        // again after the sixth. Shown is still 0 at the start of every round, so the sixth
        // delete, made while the count was 0, is the one that shows the ad.
        for (int i = 7; i >= 2; i--) {
            assertEquals(0, shown.get());
            Tab.menu(row(tab, "r" + i).moreButton, R.id.delete);
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Tab.idle();
            counts.add(main.getSharedPreferences("AwesomeWallpapers", Context.MODE_PRIVATE).getInt("showAdsForDelete", -1));
            // Attached anew after each delete so whichever interstitial object the adapter holds
            // at that moment is counted.
            tab.adapter.interstitialAd.setFullScreenContentCallback(counter);
            Tab.idle();
        }
        assertEquals("[4, 3, 2, 1, 0, 4]", counts.toString());
        assertEquals(1, shown.get());

        // After the ad was shown the adapter holds no interstitial, and share then starts the
        // chooser straight away.
        Tab.menu(row(tab, "r1").moreButton, R.id.share);
        assertNull(tab.adapter.interstitialAd);
        assertEquals(Intent.ACTION_CHOOSER, Tab.started().getAction());
    }

    @Test
    public void outsideMainActivityVisitSiteOpensTheLinkAndAnEmptyNameRenamesNothing() throws Exception {
        File clip = Tab.file("clip.mp4", new byte[10]);
        Tab.record("clip", clip, POST, "", "", false, false);
        // A plain AppCompatActivity set as MyApplication.foregroundActivity hosts the fragment, so
        // visit site has no MainActivity page to switch and starts an ACTION_VIEW intent for the
        // post URL instead.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyApplication.foregroundActivity = host;
        RecordingsFragment tab = new RecordingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Tab.idle();

        Tab.menu(row(tab, "clip").moreButton, R.id.visit_site);
        Intent visit = Tab.started();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals(POST, visit.getDataString());

        // A name of a single space is refused: the file, the record and the row title all keep the
        // old name.
        rename(tab, "clip", " ");
        assertTrue(clip.exists());
        assertEquals("clip", new DownloadDatabase(host).getRecord(clip.getPath()).recordingName);
        assertEquals("clip", row(tab, "clip").title.getText().toString());
    }
}
