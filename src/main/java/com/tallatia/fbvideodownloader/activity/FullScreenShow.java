/*
 * Shows one saved or recorded item as a full-screen zoomable image and lets the user share it,
 * send it to one fixed app, save it or download it. onCreate reads either a FileRecord or a
 * VideoInfo from the intent, according to the isRecordingItem extra. It derives imagePath from
 * that item and loads the bitmap with Glide into currentBitmap, which the share, repost and save
 * actions use instead of reloading. The download action builds a VideoInfo for DownloadHelper, and
 * updateDownloadStatus reflects that download on actionButton and progressBar. A banner and an
 * interstitial ad run alongside, with interstitialAd and interstitialShown deciding whether an ad
 * is shown, loaded or skipped.
 */
package com.tallatia.fbvideodownloader.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tallatia.fbvideodownloader.adapter.DownloadAdapter;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tallatia.fbvideodownloader.utils.CircleProgressBar;
import com.hosseiniseyro.apprating.ratingbar.TouchImageView;
import com.nexa.fbvideodownloader.R;
import com.tonyodev.fetch2.Download;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Objects;

import app.ads.DownloadHelper;
import app.ads.FileRecord;
import app.ads.VideoInfo;
import app.ui.BannerAdListener;
import app.ui.EnableAndQueueClickListener;
import app.ui.EnableButtonClickListener;
import app.ui.HideProgressRunnable;
import app.ui.FacebookShareTarget;
import app.ui.ShareImageTarget;
import app.ui.ShowErrorDialogListener;
import app.ui.TrackedActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class FullScreenShow extends TrackedActivity {

    public static final int DEFAULT_FLAGS = 0;

    public AdView adView;
    public FrameLayout adContainer;
    public InterstitialAd interstitialAd;
    public TouchImageView fullImageView;
    public VideoInfo fileItem;
    public FileRecord recordingItem;
    /**
     * Set when showInterstitialAd shows an ad; after that, Back no longer triggers one, though the
     * download action still can.
     */
    public boolean interstitialShown = false;
    public ImageView repostButton,shareButton;
    public FloatingActionButton floatingButton;
    public AppBarLayout appBar;
    /**
     * Decides which one of recordingItem and fileItem is filled from the intent.
     */
    public boolean isRecording;
    /**
     * Source that Glide loads for display; the share actions load it again when currentBitmap is
     * still null.
     */
    public String imagePath = "";
    public CircleProgressBar progressBar;
    public ImageView actionButton;
    public RelativeLayout downloadingProgressLayout;
    /**
     * Set only by the download action; updateDownloadStatus compares its url with each reported
     * download.
     */
    public VideoInfo downloadItem;
    /**
     * Null until Glide delivers the image; saveBitmap returns "" for null, so saving before load
     * yields no file.
     */
    public Bitmap currentBitmap = null;

    /**
     * Maps the download's status ordinal onto actionButton and progressBar. Ordinals 1, 2 and 9
     * hide the button and show the progress bar. Ordinal 3 shows the added icon, whose tap goes to
     * EnableAndQueueClickListener. Ordinal 4 runs HideProgressRunnable on the main thread after
     * 1000 ms. Ordinals 5 and 6 show the retry icon, handled by ShowErrorDialogListener and
     * EnableButtonClickListener respectively. Any other ordinal only updates the progress value.
     */
    public void updateDownloadStatus(Download download) {
        if (download == null)
            return;
        // Download states are matched by their ordinal.
        switch (download.getStatus().ordinal()) {
            case 1:
            case 2:
            case 9:
                actionButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 3:
                actionButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                actionButton.setImageResource(R.drawable.ic_added_download);
                actionButton.setOnClickListener(new EnableAndQueueClickListener(this, download));
                break;
            case 4:
                 try {
                     Handler handler = new Handler(Looper.getMainLooper());
                     handler.postDelayed(new HideProgressRunnable(this), 1000);
                 }catch (Exception e){e.printStackTrace();}
                break;
            case 5:
                actionButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                actionButton.setImageResource(R.drawable.ic_retry_download);
                actionButton.setOnClickListener(new ShowErrorDialogListener(this, download));
                break;
            case 6:
                actionButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                actionButton.setImageResource(R.drawable.ic_retry_download);
                actionButton.setOnClickListener(new EnableButtonClickListener(this, download));
                break;
            default:
                // Progress is applied only when the reported URL matches downloadItem's, ignoring
                // case, so updates for other downloads leave this bar alone; a progress of -1 is
                // shown as 0.
                if (downloadItem.url.equalsIgnoreCase(download.getUrl())) {
                    int progress = download.getProgress();
                    progressBar.setProgress(progress == -1 ? 0 : progress);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_full_screen_show_activity);
        MyApplication.foregroundActivity = this;

        Window window = getWindow();
        // Keeps the display on while this screen is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Hide the status bar in sticky immersive mode.
        View decorView = getWindow().getDecorView();
        // With sticky immersive mode a swipe shows the bars only for a while; they hide again
        // without the app resetting the flags.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

          MyApplication.foregroundActivity = this;

        try {
            Intent intent = getIntent();
            // getting attached intent data
            if (intent != null) {
                // If the extra is missing, isRecording defaults to true and recordingItem is read.
                // Any exception while reading the extras is only logged, leaving the item fields
                // unset.
                this.isRecording = intent.getBooleanExtra("isRecordingItem", true);
                if (this.isRecording) {
                    this.recordingItem = intent.getParcelableExtra("facebookFile");
                } else {
                    this.fileItem = intent.getParcelableExtra("facebookFile");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        fullImageView = findViewById(R.id.fullView);
        appBar =  findViewById(R.id.appBar);
        LinearLayout adViews = findViewById(R.id.adViews);
         repostButton = findViewById(R.id.repost);
         shareButton = findViewById(R.id.share);
         floatingButton = findViewById(R.id.floating_action_button);
        ImageView closeButton = findViewById(R.id.close);
        downloadingProgressLayout = findViewById(R.id.rlDownloadingProgress);
        progressBar = findViewById(R.id.pb);
        actionButton = findViewById(R.id.actionButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        repostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (currentBitmap != null) {
                        String path = saveBitmap(currentBitmap);
                        File imageFileToShare = new File(path);

                        // FileProvider turns the saved file into a content URI under
                        // DownloadAdapter.FILES_AUTHORITY, and the read-grant flag below lets the
                        // receiving app open it.
                        Uri uri = FileProvider.getUriForFile(FullScreenShow.this, DownloadAdapter.FILES_AUTHORITY, imageFileToShare);

                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri );
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // setPackage limits the send to one app; if no matching activity exists,
                        // ActivityNotFoundException is caught and a not-found toast is shown.
                        shareIntent.setPackage("com.facebook.katana");

                        try {
                            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(FullScreenShow.this, R.string.not_found, Toast.LENGTH_LONG).show();
                        }

                    }else{
                        // With no bitmap yet, the image is loaded from imagePath again and
                        // FacebookShareTarget receives it once Glide delivers it.
                        Glide.with(MyApplication.foregroundActivity).asBitmap()
                                .load(imagePath).into(new FacebookShareTarget(FullScreenShow.this));
                    }
                }catch (Exception e){
                    e.printStackTrace(); Toast.makeText(FullScreenShow.this, R.string.not_found, Toast.LENGTH_SHORT).show();}

            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 try {
                     if (currentBitmap != null) {
                         File imageFileToShare = new File(saveBitmap(currentBitmap));

                         Uri uri = FileProvider.getUriForFile(FullScreenShow.this, DownloadAdapter.FILES_AUTHORITY, imageFileToShare);

                         Intent shareIntent = new Intent();
                         shareIntent.setAction(Intent.ACTION_SEND);
                         shareIntent.setType("image/*");
                         shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                         try {
                             startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                         } catch (ActivityNotFoundException e) {
                             Toast.makeText(FullScreenShow.this, R.string.not_found, Toast.LENGTH_LONG).show();
                         }

                     }else{
                         Glide.with(MyApplication.foregroundActivity).asBitmap()
                                 .load(imagePath).into(new ShareImageTarget(FullScreenShow.this));
                     }
                 }catch (Exception e){e.printStackTrace();}

            }
        });

        if (this.isRecording) {
            try {
                // recordingItem.description holds a JSON array whose index 1 is used as the image
                // source. When that is empty or the text "null", the file path is used below API
                // 29 and index 4 from API 29 on. A parse failure leaves imagePath as "".
                JSONArray array = new JSONArray(this.recordingItem.description);
                 imagePath = array.get(1).toString();
                if (imagePath.equalsIgnoreCase("null") || imagePath.equalsIgnoreCase("")) {
                     imagePath = (Build.VERSION.SDK_INT < 29)?recordingItem.filePath:array.get(4).toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            // For a VideoInfo the cover image is preferred, and its url is the fallback when the
            // cover is null, empty or "null".
            imagePath = fileItem.videoCoverSrc;
            if (imagePath == null || imagePath.equalsIgnoreCase("") || imagePath.equalsIgnoreCase("null")) {
                imagePath = fileItem.url;
            }
        }

        Log.i("FullScreenShow", "image path to show = "+imagePath);

        // skipMemoryCache makes Glide decode again instead of reusing a bitmap from its memory
        // cache. The delivered bitmap is kept in currentBitmap for saving and sharing.
        Glide.with(this).asBitmap().load(imagePath).apply(new RequestOptions().skipMemoryCache(true))
                .into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
               fullImageView.setImageBitmap(bitmap);
               currentBitmap = bitmap;
             }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // Glide may recycle the bitmap after clearing, so the view stops drawing it.
                fullImageView.setImageDrawable(null);
            }
        });

         fullImageView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Tapping the image toggles the app bar and the floating button together.
                 if (appBar.getVisibility() == View.VISIBLE) {
                     appBar.setVisibility(View.GONE);
                     floatingButton.hide();
                 } else {
                     appBar.setVisibility(View.VISIBLE);
                     floatingButton.show();
                 }
             }
         });


        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                floatingButton.hide();

                String contentURL = "";
                String title = "";
                String author = "";
                String postUrl = "";
                // For a recording, title and postUrl come from fields, while author and contentURL
                // are indexes 0 and 1 of the description array. A parse error leaves the array
                // values as "".
                if(isRecording){
                    try {
                        title = recordingItem.recordingName;
                        postUrl = recordingItem.postUrl;
                        JSONArray array = new JSONArray(recordingItem.description);
                        author =array.get(0).toString();
                        contentURL = array.get(1).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    contentURL = fileItem.videoCoverSrc;
                    author = fileItem.author;
                    title = fileItem.title;
                    postUrl = fileItem.pageUrl;
                }
                // With no content URL, the loaded bitmap is saved to the gallery instead of
                // downloaded; the toast appears only when saveBitmap returned a non-empty path.
                if (contentURL == null || contentURL.equalsIgnoreCase("null") || contentURL.equalsIgnoreCase("")) {
                    if (!"".equals(saveBitmap(currentBitmap)))
                        Toast.makeText(FullScreenShow.this, getString(R.string.gallery_saved), Toast.LENGTH_LONG).show();
                } else {

                    downloadingProgressLayout.setVisibility(View.VISIBLE);
                    // Shows a preloaded interstitial, or loads one that is shown as soon as it
                    // arrives.
                    showInterstitialAd(true);


                    if (contentURL!=null&&!contentURL.equalsIgnoreCase("null")&&!contentURL.equalsIgnoreCase("")) {
                        // The image is queued as a VideoInfo with isImage true, the content URL as
                        // both sdUrl and cover, an empty hdUrl and size, and duration 0.
                        downloadItem = new VideoInfo();
                        downloadItem.url = contentURL;
                        downloadItem.isAudio = false;
                        downloadItem.isImage = true;
                        downloadItem.author = author;
                        downloadItem.videoCoverSrc = contentURL;
                        downloadItem.hdUrl = "";
                        downloadItem.sdUrl = contentURL;
                        downloadItem.audioSrcUrl = null;
                        downloadItem.title = title;
                        downloadItem.pageUrl = postUrl;
                        downloadItem.duration = 0L;
                        downloadItem.fileSize = "";
                        // Later status updates are matched back to this request through
                        // downloadItem.url in updateDownloadStatus.
                        DownloadHelper.downloadMedia(downloadItem);
                    }

                }
            }
        });

          //Ads
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(this.getString(R.string.banner_home_footer));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // A view's width stays 0 until it has been laid out, and that case falls back to the
        // screen width below.
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The adaptive banner size takes a width in dp. For example, a 1080-pixel width at density
        // 2.75 gives (int)(1080 / 2.75) = 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        adView.setAdListener(new BannerAdListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        //load the interstitial ad
        this.loadInterstitialAd(false);
    }

    /**
     * Requests an interstitial, using the foreground activity as context. On success the ad is
     * kept in interstitialAd, and when show is true it is shown at once and the field is cleared;
     * this path does not set interstitialShown. A failure clears the field, so the next
     * showInterstitialAd call requests a new ad.
     */
    public final void loadInterstitialAd(boolean show) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(MyApplication.foregroundActivity,this.getResources().getString(R.string.interstitial_full_screen), adRequest, new InterstitialAdLoadCallback() {
                     @Override
                     public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("SplashActivity", "onAdLoaded");
                        if(FullScreenShow.this.interstitialAd!=null&&show)
                        FullScreenShow.this.interstitialAd.show(MyApplication.foregroundActivity);
                        // A shown ad cannot be shown again.
                        if (show)
                            interstitialAd = null;
                     }

                     @Override
                     public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("SplashActivity", loadAdError.getMessage());
                        interstitialAd = null;

                     }
                 });

    }

    /**
     * Writes the bitmap as a quality-100 JPEG named image_ plus the current time in milliseconds
     * and returns its file path, or "" for a null bitmap. From Android Q it inserts a MediaStore
     * row under Pictures/FacebookVideos and writes through the returned content URI. Earlier
     * versions write straight into the public Pictures directory. Write exceptions are only
     * logged.
     */
    public final String saveBitmap(Bitmap bitmap) {
        // Before the image has loaded there is nothing to write; "" tells the caller so.
        if (bitmap == null)
            return "";

        Uri bitmapLocation = null;

        OutputStream fos;
        File image = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver resolver = getContentResolver();

                ContentValues contentValues = new ContentValues();

                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "image_" + (new Date()).getTime() + ".jpg");

                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES+ "/FacebookVideos/");

                // insert may return null; requireNonNull then throws, and the exception is only
                // logged by the catch below.
                bitmapLocation = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                fos = resolver.openOutputStream(Objects.requireNonNull(bitmapLocation));

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                Objects.requireNonNull(fos);

                fos.close();

            } else {
                String imagesDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).toString();

                image = new File(imagesDir, "image_" + (new Date()).getTime() + ".jpg" );

                fos = new FileOutputStream(image);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){e.printStackTrace();}

        // The path is worked out apart from the write: from Q the content URI is turned into a
        // path by DownloadHelper, and any exception here, such as image still null after a failed
        // write, returns "".
        try {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Log.i("EditMsgText", "srcPath = "+bitmapLocation +" "+ DownloadHelper.getRealPathFromUri(bitmapLocation));
                return DownloadHelper.getRealPathFromUri(bitmapLocation);
            } else {
                Log.i("EditMsgText", "srcPath = "+image.getPath());
                return image.getPath();
            }
        }catch ( Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * With show true, a loaded ad is shown and cleared; otherwise one is loaded and shown on
     * arrival. With show false, nothing happens once interstitialShown is set; otherwise a loaded
     * ad is shown, or one is loaded to show. For example, tapping download with no ad loaded calls
     * loadInterstitialAd(true), leaving interstitialShown false, so a later Back loads yet another
     * ad.
     */
    public final void showInterstitialAd(boolean show) {

        if(show){
            if (interstitialAd != null) {
                interstitialShown = true;
                interstitialAd.show(MyApplication.foregroundActivity);
                interstitialAd = null;
                return;
            }

        }else if(interstitialShown){
            return;
        }else if(interstitialAd!=null){
            interstitialShown = true;
            interstitialAd.show(MyApplication.foregroundActivity);
            interstitialAd = null;
            return;
        }

        this.loadInterstitialAd(true);

    }


    @Override
    public void onBackPressed() {
        // The ad is requested after the activity starts finishing. It is shown through
        // MyApplication.foregroundActivity.
        super.onBackPressed();
        showInterstitialAd(false);
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // Releases the banner before the activity is destroyed.
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Pauses the banner while the screen is not in front; onResume resumes it.
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        // Other screens overwrite foregroundActivity, so this screen sets it again on resume. Ad loading
        // and showing use it as their activity.
        MyApplication.foregroundActivity = this;

        if (adView != null) {
            adView.resume();
        }
    }



}
