/*
 * Plays one video or audio file in a full-screen ExoPlayer screen and places ads around playback.
 * onCreate reads the intent extras, preferring fileUri over videofilename as the source, and shows
 * a cover image for audio. It then wires the fullscreen toggle, starts playback and loads the
 * interstitial and banner ads. A player listener switches between the banner and a native
 * rectangle ad depending on whether playback is running. When playback ends or the user presses
 * back, the interstitial is shown at most once and the activity finishes. A player error retries
 * once with videoUrl and otherwise shows a dialog that closes the screen.
 */
package com.tallatia.fbvideodownloader.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class VideoPlayerActivityNew extends AppCompatActivity  {


    /**
     * Built anew by each startPlayback call, attached to playerView, and released in onDestroy.
     */
    public ExoPlayer player;
    public PlayerView playerView;
    public String fileName;
    public String fileUri;
    /**
     * Fallback source tried once after a player error. It may become null in onCreate when the
     * extra is missing, which the retry check allows for.
     */
    public String videoUrl = "";
    public ImageView fullscreenIcon;
    /**
     * One-shot retry flag, cleared on the first player error so that a second error always reaches
     * the dialog.
     */
    public boolean canRetry = true;
    public InterstitialAd interstitialAd;
    /**
     * Tracks the fullscreen toggle and decides which orientation and icon the next tap applies.
     */
    public boolean isFullscreen= false;
    public AdView adView;
    public LinearLayout adsLayout;
    public FrameLayout adContainer;
    /**
     * Shared guard between the back key and STATE_ENDED, so the interstitial is shown or requested
     * at most once per activity.
     */
    public boolean interstitialShown = false;
    public TemplateView templateView;
    public LinearLayout rectAdsLayout;
    public ImageView closeAdsButton;

    /**
     * fileUri starts empty but is overwritten in onCreate when extras exist; the check there
     * treats null and empty alike.
     */
    public VideoPlayerActivityNew() {
        fileUri = "";
    }

    /**
     * Runs from onCreate and again from the player listener whenever playback starts or leaves the
     * READY state. The early return keeps a banner that is already visible from being reloaded, so
     * only a hidden container triggers a new request.
     */
    public final void loadBannerAd() {
        adsLayout = findViewById(R.id.adViews);
        adContainer = findViewById(R.id.ad_view_container);
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE){
            Log.i("StartServiceActivity","StartServiceActivity return ads already shown");
            return;
        }
        // The outer layout stays hidden until onAdLoaded makes both it and the container visible.
        // A failed load leaves both GONE, so the next call loads again.
        adsLayout.setVisibility(View.GONE);
        AdSize adSize;
        // A banner from an earlier call that never showed is dropped, so it is destroyed first.
        if (adView != null)
            adView.destroy();
        adView = new AdView(VideoPlayerActivityNew.this);
        adView.setAdUnitId(getString(R.string.banner_home_footer));
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // getWidth is 0 before layout, which is why the screen width is used as a fallback below.
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp, as the adaptive size expects. For example, 1080 px at density
        // 2.75 gives 392.7, truncated to 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);


        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError){
                super.onAdFailedToLoad(adError);
                Log.i("StartServiceActivity","StartServiceActivity onAdFailedToLoad Google" + adError.toString());
                adContainer.setVisibility(View.GONE);
                adsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adsLayout.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
                Log.i("StartServiceActivity","StartServiceActivity onAdLoaded ");
            }

        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Called from onCreate and again from onPlayerError on the one retry. Any exception thrown
     * during setup falls into the catch block, which shows a dialog that closes the activity.
     */
    public final void startPlayback() {
        try {
            player = new SimpleExoPlayer.Builder(VideoPlayerActivityNew.this).build();
            playerView.setPlayer(player);
            playerView.setKeepScreenOn(true);

            Context context = this.getApplicationContext();

            // Each data source the factory creates sends the app name as its user agent.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(getApplicationContext(), getApplicationContext().getString(R.string.app_name)));
            Log.i("VideoPlayerActivityNew", "filepath = " + fileName);
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // fileName at this point holds fileUri when that extra was set, otherwise
            // videofilename, or videoUrl after a retry.
            Uri uri = Uri.parse(fileName);
            MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
            mediaItemBuilder.setUri(uri);
            MediaItem mediaItem = mediaItemBuilder.build();
            // A MediaItem built with a URI always carries playbackProperties, so these checks pass
            // for any item built here.
            Objects.requireNonNull(mediaItem.playbackProperties);
            MediaItem.PlaybackProperties playbackProperties = mediaItem.playbackProperties;
            Objects.requireNonNull(playbackProperties);
            MediaItem.DrmConfiguration drmConfiguration = mediaItem.playbackProperties.drmConfiguration;
            DrmSessionManager sessionManager;
            // DRM is only used from API 18 on; otherwise the unsupported manager is taken
            if (drmConfiguration != null && Util.SDK_INT >= 18) {
                sessionManager = new DefaultDrmSessionManagerProvider().get(mediaItem);
                Objects.requireNonNull(sessionManager);
            } else {
                sessionManager = DrmSessionManager.DRM_UNSUPPORTED;
            }
            // The progressive source reads a single container file with the default extractors
            // rather than an adaptive stream.
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .setDrmSessionManager(sessionManager).createMediaSource(mediaItem);


            List mediaSources = Collections.singletonList(videoSource);
            // start at the first window with an unset start position
            player.setMediaSources(mediaSources, 0, C.TIME_UNSET);
            player.prepare();
            playerView.requestFocus();
            // Playback begins once the player has buffered enough after prepare.
            player.setPlayWhenReady(true);

            player.addListener(new Player.EventListener() {
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    Log.i("VideoPlayerActivityNew", "onIsPlayingChanged isPlaying = " + isPlaying + " state = " + player.getPlaybackState());
                    // The banner is shown while playing or while not READY (buffering, idle or
                    // ended). Only a pause in READY loads the native rectangle. For example, when
                    // the user pauses, isPlaying is false and the state is READY, so
                    // prepareRectAds runs.
                    if (isPlaying || player.getPlaybackState() != ExoPlayer.STATE_READY) {
                        hideRectAds();
                        loadBannerAd();
                    } else {
                        Log.i("VideoPlayerActivityNew", "prepareRectAds called ");
                        prepareRectAds();
                    }
                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    String playbackState;
                    switch (state) {
                        case Player.STATE_IDLE:
                            playbackState = "STATE_IDLE";
                            break;
                        case Player.STATE_BUFFERING:
                            playbackState = "STATE_BUFFERING";
                            break;
                        case Player.STATE_READY:
                            playbackState = "STATE_READY";
                            break;
                        case Player.STATE_ENDED:
                            playbackState = "STATE_ENDED";
                            Log.i("VideoPlayerActivityNew", "ExoPlayer.STATE_ENDED Called");
                            // Mirrors onKeyDown. If no interstitial has loaded yet, one is
                            // requested with shouldShow true, so it is shown when it arrives.
                            if (!interstitialShown) {
                                interstitialShown = true;
                                if (interstitialAd != null) {
                                    interstitialAd.show(MyApplication.foregroundActivity);
                                } else {
                                    loadInterstitialAd(true);
                                }
                            }
                            // The activity finishes at the end of playback whether or not an ad
                            // was shown.
                            VideoPlayerActivityNew.this.finish();

                            break;
                        default:
                            playbackState = "playbackState";
                            break;
                    }
                    Log.i("VideoPlayerActivityNew", "onPlaybackStateChanged state = " + playbackState);
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Only the first error retries, and only when videoUrl is non-empty. fileName
                    // is switched to videoUrl and a fresh player is built. A second error, or a
                    // missing videoUrl, shows the dialog.
                    if (canRetry) {
                        canRetry = false;
                        if (videoUrl != null && !videoUrl.equalsIgnoreCase("")) {
                            fileName = videoUrl;
                            startPlayback();
                            return;
                        }
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivityNew.this);
                    builder.setTitle("Could not able to stream video");
                    // Appends the error's localized message directly after the fixed text.
                    builder.setMessage("It seems that something is going wrong.\nPlease try again." + error.getLocalizedMessage());
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            VideoPlayerActivityNew.this.finish();
                        }
                    });
                    builder.create().show();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            // This dialog has no error detail, unlike the one in onPlayerError. Confirming it
            // finishes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivityNew.this);
            builder.setTitle("Could not able to stream video");
            builder.setMessage("It seems that something is going wrong.\nPlease try again.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    VideoPlayerActivityNew.this.finish();
                }
            });
            builder.create().show();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_video_player_new);
        // Keeps the display on for the whole activity, in addition to playerView's own
        // keep-screen-on flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = getWindow().getDecorView();
        // Hides the status bar. With sticky immersive mode, swiped-in bars hide again by
        // themselves.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Set before any ad call, because the ad loads and shows in this class use
        // foregroundActivity as their context.
        MyApplication.foregroundActivity = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString returns null for a missing key, so videoUrl and fileUri may be null here.
            videoUrl = extras.getString("videoUrl");
            fileUri = extras.getString("fileUri");
            fileName = extras.getString("videofilename");
            boolean isAudio = extras.getBoolean("isAudio", false);
            String videoCoverSrc = extras.getString("videoCoverSrc", "");
            final ImageView imageView = findViewById(R.id.imageView);
            // For audio there is no video frame, so a cover image loaded by Glide fills the view.
            // If the load fails, a bundled icon is used instead.
            if (isAudio) {
                imageView.setVisibility(View.VISIBLE);
                RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                        .asBitmap()
                        .load(videoCoverSrc);
                // marks the transformation as scale-only
                RequestOptions options = new RequestOptions().centerInside();
                requestBuilder
                        .apply(options)
                        .into(new CustomTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> imageTransition) {
                                imageView.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                try {
                                    imageView.setImageResource(R.drawable.ic_volume_download);
                                } catch (Exception unused) {
                                }
                            }


                            @Override
                            public void onLoadCleared(Drawable drawable) {

                            }
                        });
            } else {
                imageView.setVisibility(View.GONE);
            }
            // A non-empty fileUri overrides videofilename as the source handed to startPlayback.
            if (!(fileUri == null || fileUri.equalsIgnoreCase(""))) {
                fileName = fileUri;
            }
            Log.i("VideoPlayerActivity", "filepath = " + fileName + " fileUri = " + fileUri);

        }
        playerView = findViewById(R.id.player_view);
        fullscreenIcon = playerView.findViewById(R.id.exo_fullscreen_icon);
        // Both branches set MATCH_PARENT in both dimensions. The toggle therefore changes only the
        // requested orientation and the icon.
        fullscreenIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isFullscreen) {
                    fullscreenIcon.setImageResource(R.drawable.ic_fullscreen_black);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    FrameLayout.LayoutParams params =
                            (FrameLayout.LayoutParams) playerView.getLayoutParams();
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    playerView.setLayoutParams(params);
                    isFullscreen = false;
                } else {
                    fullscreenIcon.setImageResource(R.drawable.ic_fullscreen_exit);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    FrameLayout.LayoutParams params =
                            (FrameLayout.LayoutParams) playerView.getLayoutParams();
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    playerView.setLayoutParams(params);
                    isFullscreen = true;
                }
            }
        });
        // Playback starts first. The interstitial is then preloaded without being shown, so the
        // back key or end of playback can show it immediately.
        startPlayback();
        loadInterstitialAd(false);
        loadBannerAd();
    }

    /**
     * Back is consumed: the interstitial is shown or requested once, then the activity finishes.
     * Other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!interstitialShown) {
                interstitialShown = true;
                if (interstitialAd != null) {
                    interstitialAd.show(MyApplication.foregroundActivity);
                } else {
                    loadInterstitialAd(true);
                }
            }
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs when playback pauses in READY. It looks up the rectangle views and sets the close
     * button's listener on every call. A native ad is requested only when the template is not
     * already visible, so repeated pauses do not stack requests.
     */
    private void prepareRectAds() {
        try {
            templateView = findViewById(R.id.my_template);
            rectAdsLayout = findViewById(R.id.llRectAds);
            closeAdsButton = findViewById(R.id.closeAds);
            closeAdsButton.setOnClickListener(view -> hideRectAds());

            // If playback resumed before this runs, the rectangle is hidden instead of loaded.
            if (player.isPlaying() && player.getPlaybackState() == Player.STATE_READY) {
                hideRectAds();
            } else {
                if (templateView.getVisibility() == View.VISIBLE) {
                } else {
                    // The close button stays hidden until a native ad arrives, and is hidden again
                    // if loading fails.
                    closeAdsButton.setVisibility(View.GONE);
                    AdLoader adLoader = new AdLoader.Builder(MyApplication.foregroundActivity,
                            getString(R.string.admob_native))
                            .forNativeAd(nativeAd -> {
                                closeAdsButton.setVisibility(View.VISIBLE);
                                // Show the ad.

                                templateView.setVisibility(View.VISIBLE);
                                rectAdsLayout.setVisibility(View.VISIBLE);
                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                                templateView.setStyles(styles);
                                templateView.setNativeAd(nativeAd);
                            })
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    Log.i("StartServiceActivity", "StartServiceActivity onAdFailedToLoad " + adError.toString());
                                    closeAdsButton.setVisibility(View.GONE);
                                }
                            })
                            .withNativeAdOptions(new NativeAdOptions.Builder().build())
                            .build();

                    AdRequest adRequest = new
                            AdRequest.Builder().build();
                    adLoader.loadAd(adRequest);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * The null checks matter because these views are only looked up in prepareRectAds. Before the
     * first pause, calls from the listener find null fields.
     */
    public final void hideRectAds() {
        try {
            if (rectAdsLayout != null)
                rectAdsLayout.setVisibility(View.GONE);
            if (templateView != null)
                templateView.setVisibility(View.GONE);
            if (closeAdsButton != null)
                closeAdsButton.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the loaded ad in interstitialAd. With shouldShow true, as from the back key or end of
     * playback, it is shown as soon as it loads. With false, as in onCreate, it is only cached. A
     * failed load clears the field, so callers fall back to requesting a new one.
     */
    public final void loadInterstitialAd(final boolean shouldShow) {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(MyApplication.foregroundActivity, getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitial) {
                        VideoPlayerActivityNew.this.interstitialAd = interstitial;
                        Log.i("SplashActivity", "onAdLoaded");
                        // interstitialAd was just assigned from the callback argument, so this
                        // test depends mainly on shouldShow.
                        if (interstitialAd != null && shouldShow) {
                            interstitialAd.show(MyApplication.foregroundActivity);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("SplashActivity", loadAdError.getMessage());
                        interstitialAd = null;
                    }
                });
    }

    /**
     * The player and banner are released before super.onDestroy so that neither outlives the
     * activity.
     */
    @Override
    public void onDestroy() {
        if (player != null)
            player.release();
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * Stops playback without releasing the player. If it was playing in READY, the listener sees
     * isPlaying turn false with the state still READY and loads the native rectangle.
     */
    @Override
    public void onPause() {
        if (player != null) {
            player.setPlayWhenReady(false);

        }
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    /**
     * Reclaims foregroundActivity for later ad calls and resumes the banner. Playback is not
     * restarted, so the user resumes it from the controls.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.foregroundActivity = this;
        if (adView != null)
            adView.resume();

    }

}
