/*
 * Drives VideoPlayerActivityNew under Robolectric with silent WAV files and a PNG cover made by
 * Tab, and checks what the screen does around playback. Each test builds the player from an
 * intent, either one started by tapping a saved row or one made by intent(), then runs the looper
 * clock with Tab.until until playback or finishing shows. Ads are read from a
 * FullScreenContentCallback count, the interstitialShown and canRetry fields and the native-ad
 * views' visibility, and dialogs are read through ShadowDialog.
 */
package com.tallatia.fbvideodownloader.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.activity.VideoPlayerActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The player. Robolectric has no codecs, but ExoPlayer plays PCM WAV files without one (the
 * audio sink takes the samples at once, so a file plays to its end as soon as the clock moves). The
 * interstitial stand-in shows nothing; a shown ad is seen through its content callback or the
 * player's interstitialShown flag.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Puts the local path under videofilename and a second source under videoUrl, which the player
     * falls back to when the file cannot be played.
     */
    static Intent intent(File file, String videoUrl) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivityNew.class)
                .putExtra("videofilename", file.getPath()).putExtra("videoUrl", videoUrl);
    }

    static VideoPlayerActivityNew open(Intent intent) {
        return Robolectric.buildActivity(VideoPlayerActivityNew.class, intent).setup().get();
    }

    /**
     * Counts the given views that are VISIBLE, so 3 for three ids means all are shown and 0 means
     * none are.
     */
    static int visible(VideoPlayerActivityNew player, int... ids) {
        int shown = 0;
        for (int id : ids) {
            shown += player.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void audioShowsItsCoverFullscreenTogglesPauseShowsTheNativeAdAndBackShowsTheInterstitial() throws Exception {
        File cover = Tab.file("cover.png", Tab.png());
        Tab.record("song", Tab.file("song.wav", Tab.wav(30000)), "", "", cover.getPath(), true, false);
        MainActivity main = Tab.main().get();
        Tab.row(main, Tab.named("song")).itemView.performClick();
        // Only create() runs here, so the pause control is pressed before start and resume.
        ActivityController<VideoPlayerActivityNew> controller = Robolectric.buildActivity(VideoPlayerActivityNew.class, Tab.started()).create();
        VideoPlayerActivityNew player = controller.get();
        player.findViewById(R.id.exo_pause).performClick();
        controller.start().postCreate(null).resume().visible();
        Tab.idle();
        // Attached after the looper has run, on the interstitial the player holds at that point,
        // so only later shows are counted.
        AtomicInteger adsShown = new AtomicInteger();
        player.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                adsShown.incrementAndGet();
            }
        });
        ImageView coverView = player.findViewById(R.id.imageView);
        // The cover must be decoded into the ImageView as well as the player being ready.
        Tab.until(() -> coverView.getDrawable() != null && player.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.VISIBLE, coverView.getVisibility());

        player.fullscreenIcon.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(R.drawable.ic_fullscreen_exit, shadowOf(player.fullscreenIcon.getDrawable()).getCreatedFromResId());
        player.fullscreenIcon.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertEquals(R.drawable.ic_fullscreen_black, shadowOf(player.fullscreenIcon.getDrawable()).getCreatedFromResId());

        // Play then pause brings up the native-ad block; all three views show, and the close
        // button hides all three.
        player.findViewById(R.id.exo_play).performClick();
        player.findViewById(R.id.exo_pause).performClick();
        Tab.idle();
        assertEquals(3, visible(player, R.id.llRectAds, R.id.my_template, R.id.closeAds));
        player.findViewById(R.id.closeAds).performClick();
        assertEquals(0, visible(player, R.id.llRectAds, R.id.my_template, R.id.closeAds));

        // Back must both finish the activity and show the interstitial exactly once.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Tab.idle();
        assertTrue(player.isFinishing());
        assertEquals(1, adsShown.get());
    }

    @Test
    public void localFilePlaysToItsEndThenTheInterstitialShowsAndThePlayerCloses() throws Exception {
        // wav(500) holds 8000 sample bytes that play out as soon as the clock runs, so the
        // position stops at exactly 500 ms and the ended state closes the player.
        VideoPlayerActivityNew player = open(intent(Tab.file("clip.wav", Tab.wav(500)), ""));
        Tab.until(player::isFinishing);
        assertEquals(Player.STATE_ENDED, player.player.getPlaybackState());
        assertEquals(500, player.player.getCurrentPosition());
        assertTrue(player.interstitialShown);
    }

    @Test
    public void unreadableFileFallsBackToVideoUrlOnceThenOkOnTheDialogCloses() throws Exception {
        File broken = Tab.file("broken.mp4", new byte[]{1, 2, 3, 4});
        String good = Uri.fromFile(Tab.file("good.wav", Tab.wav(500))).toString();
        // The four-byte file cannot be played, so the player switches to videoUrl; fileName then
        // holds that URI and the good WAV plays to its end.
        VideoPlayerActivityNew player = open(intent(broken, good));
        Tab.until(player::isFinishing);
        assertEquals(good, player.fileName);
        assertEquals(Player.STATE_ENDED, player.player.getPlaybackState());

        // Now videoUrl names the same broken file, so the single fallback fails too: one dialog,
        // no further retry, and the activity stays open until OK is pressed.
        player = open(intent(broken, Uri.fromFile(broken).toString()));
        Tab.until(() -> ShadowDialog.getLatestDialog() != null);
        // Half a second more of clock lets any second dialog appear before the count is checked.
        Tab.settle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(player.canRetry);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Could not able to stream video",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(player.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tab.idle();
        assertTrue(player.isFinishing());
    }
}
