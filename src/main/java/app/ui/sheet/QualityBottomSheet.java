/*
 * Shows a bottom sheet of download choices for one video: title, author, thumbnail, duration, and
 * rows for HD, medium, audio, more resolutions, watch and cancel. The caller sets media, callback
 * and optionally dialog before showing it, and onAttach stores the context that every worker
 * thread casts to AppCompatActivity to post view updates. onCreateView picks selectedUrl and
 * starts background threads. These threads read the duration and a frame with
 * MediaMetadataRetriever, and read each stream's size from a connection's content length. They
 * write the shared fields durationMs, videoSize, mediumSize and audioSize. Each row tap sends a
 * URL and whatever those fields hold at tap time to callback.onDownloadRequested, then dismisses
 * the sheet.
 */
package app.ui.sheet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.activity.VideoPlayerActivityNew;
import com.nexa.fbvideodownloader.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.ads.DownloadHelper;
import app.ads.VideoInfo;
import app.callback.DownloadCallback;

public class QualityBottomSheet extends BottomSheetDialogFragment {

    /**
     * Receives every download request, from the rows and from the fallback path; it is called
     * without a null check, so it must be set before any row can be tapped.
     */
    public DownloadCallback callback;
    /**
     * Also used by Glide and for resources.
     */
    public Context context;
    /**
     * Drives the watch row, the frame extraction when there is no cover, and the more-resolution
     * and fallback requests.
     */
    public String selectedUrl = "";
    /**
     * A dialog passed in by the caller; it is closed at the end of onCreateView when the host is a
     * live MainActivity.
     */
    public androidx.appcompat.app.AlertDialog dialog;
    /**
     * When null the sheet dismisses itself; its sdUrl may be overwritten with url in onCreateView.
     */
    public VideoInfo media;
    /**
     * Written by a background retriever thread and read on the UI thread and in tap handlers; it
     * stays 0 until a duration is read, so an early tap passes 0.
     */
    public long durationMs = 0;
    /**
     * Size fields hold megabytes as Float.toString text, written by the size threads; audioSize
     * starts as "0" while videoSize and mediumSize start null, and a tap before its thread
     * finishes passes that starting value.
     */
    public String audioSize = "0";
    public String videoSize;
    public String mediumSize;


    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the sheet opens.
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         View view = inflater.inflate(R.layout.m_quality_bottom_sheet, container, false);
        ImageView thumbnail = view.findViewById(R.id.imageView);
         ProgressBar progressBar = view.findViewById(R.id.progressBar);
         TextView durationText = view.findViewById(R.id.file_duration);
         TextView nameText = view.findViewById(R.id.file_name_text);
         TextView descText = view.findViewById(R.id.desc);
         RelativeLayout imageLayout = view.findViewById(R.id.rlImageView);
         RelativeLayout cancelLayout = view.findViewById(R.id.llCancel);
         RelativeLayout firstHdLayout = view.findViewById(R.id.llFirstHD);
         RelativeLayout mediumLayout = view.findViewById(R.id.llMedium);
         RelativeLayout audioLayout = view.findViewById(R.id.llAudio);
         RelativeLayout watchLayout = view.findViewById(R.id.llWatch);
         RelativeLayout moreResolutionLayout = view.findViewById(R.id.llMoreResolution);
        // Hidden first, then set again by the hdUrl check below.
        moreResolutionLayout.setVisibility(View.GONE);
        TextView
                 size1 = view.findViewById(R.id.size1),
                size2 = view.findViewById(R.id.size2),
                sizeAudio = view.findViewById(R.id.sizeAudio);

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (media != null) {
            nameText.setText(media.title);
            descText.setText(media.author);
            // URL priority for playback and the fallback download is hdUrl, then sdUrl, then url. The
            // more-resolution row appears only when hdUrl is absent.
            if (media.hdUrl != null) {
                moreResolutionLayout.setVisibility(View.GONE);
                selectedUrl = media.hdUrl;
            } else {
                moreResolutionLayout.setVisibility(View.VISIBLE);
                if (media.sdUrl != null) {
                    selectedUrl = media.sdUrl;
                } else {
                    selectedUrl = media.url;
                }
            }
            // Runs after selectedUrl is chosen, so it fills sdUrl for the medium row without changing
            // that choice. Example: hdUrl null and sdUrl "" gives selectedUrl "", which keeps the watch
            // row hidden, while sdUrl becomes url.
            if (media.sdUrl == null || media.sdUrl.equalsIgnoreCase("")) {
                media.sdUrl = media.url;
            }
            // Unlike the quality rows, this request passes true as the last flag; it sends
            // selectedUrl with mediumSize, which is null until the medium size thread has written
            // it.
            moreResolutionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onDownloadRequested(0, selectedUrl, mediumSize, durationMs, false, true);
                    dismiss();
                }
            });
            Thread thread = null;
            // With a thumbnail URL, Glide shows the image and the thread reads only the duration
            // from url. Without one, the thread pulls a frame and the duration from selectedUrl.
            if (media.videoCoverSrc != null && !media.videoCoverSrc.equalsIgnoreCase("")) {
                // Index 0 is used as the height and index 1 as the width, both for the frame box
                // and for Glide's override, which takes the width first.
                int[] dimens = DownloadHelper.getThirdWidths(context);
                imageLayout.getLayoutParams().height = dimens[0];
                imageLayout.getLayoutParams().width = dimens[1];

                Glide.with(context)
                        .asBitmap()
                        .load(media.videoCoverSrc)
                        .apply(new RequestOptions()
                                .override(dimens[1], dimens[0]).centerCrop())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> transition) {
                                try {
                                    // A transparent background shows behind the rounded corners;
                                    // setCornerRadius takes pixels, so 12 is a pixel radius.
                                    thumbnail.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
                                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                    drawable.setCornerRadius(12);
                                    thumbnail.setImageDrawable(drawable);
                                    progressBar.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    // If building the rounded drawable fails, the plain bitmap is
                                    // shown instead, without rounding.
                                    e.printStackTrace();
                                    thumbnail.setImageBitmap(resource);
                                }
                            }

                            @Override
                            public void onLoadFailed( Drawable placeholder) {
                                try {
                                    // On failure the box gets the primary color, while the
                                    // duration still comes from the thread started below.
                                    thumbnail.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                                    progressBar.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadCleared( Drawable placeholder) {

                            }
                        });

                // The duration is read from media.url whichever URL selectedUrl holds, and the
                // timer is posted even when reading fails.
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // This Throwable catch also covers the AppCompatActivity cast below; if
                        // the cast fails, the timer is never set.
                        try {
                            MediaMetadataRetriever retriever = null;
                            try {
                                retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(media.url, new HashMap<String, String>());
                                // extractMetadata gives null for a missing key, so parseLong
                                // throws, durationMs keeps its old value and the timer below still
                                // shows it.
                                durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)); //Get Duration
                                retriever.release();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (retriever != null) {
                                    retriever.release();
                                }
                            }
                            ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Minutes come first, then the leftover seconds: 125000 ms
                                    // gives 2 minutes and 125 - 120 = 5 seconds, so "02:05"; %02d
                                    // only pads, so 6000000 ms shows "100:00".
                                    String timerString = String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(durationMs),
                                            TimeUnit.MILLISECONDS.toSeconds(durationMs) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs))
                                    );
                                    durationText.setText(" " + timerString + " ");
                                    progressBar.setVisibility(View.GONE);
                                }
                            });

                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                });
            } else {
                // Without a cover URL, extractFrame reads one frame and the duration from
                // selectedUrl, setting durationMs before the UI block reads it.
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bitmap = extractFrame(selectedUrl);
                            // When no frame comes back nothing is posted, so the progress bar
                            // stays visible and the duration text stays as inflated.
                            if (bitmap != null)
                                ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // In this branch the frame box is resized only once a
                                        // frame exists, on the UI thread.
                                        int[] dimens = DownloadHelper.getThirdWidths(context);
                                        imageLayout.getLayoutParams().height = dimens[0];
                                        imageLayout.getLayoutParams().width = dimens[1];
                                        thumbnail.setImageBitmap(bitmap);
                                        String timerString = String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(durationMs),
                                                TimeUnit.MILLISECONDS.toSeconds(durationMs) -
                                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs))
                                        );
                                        durationText.setText(" " + timerString + " ");
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                });
            }
            // Only one of the two threads above is started, and it runs alongside the size threads
            // started below.
            thread.start();

            // The catch of this outer try is reached only by an exception thrown on this thread
            // while the HD row is set up: the medium and audio blocks catch their own exceptions,
            // and failures inside worker threads never propagate here.
            try {
                // The HD row and its size appear only for a non-empty hdUrl.
                if (media != null && media.hdUrl != null && !media.hdUrl.equalsIgnoreCase("")) {
                    firstHdLayout.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URL url = new URL(media.hdUrl);
                                final URLConnection conn = url.openConnection();
                                // Only the length from the response headers is used, and the
                                // connection is closed before any body is read.
                                conn.connect();
                                // Get file size and put the value into the TextView
                                float file_size = conn.getContentLength() / (float) 1024;
                                if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
                                // Content length is in bytes, so the first division gives
                                // kilobytes: 5242880 bytes gives 5120 KB and 5.0 MB, shown as
                                // "5.00MB" with videoSize "5.0"; 512000 bytes gives 500 KB, shown
                                // as "500.00KB".
                                float file_size_mb = file_size / (float) 1024;
                                // Always stored in megabytes, so the HD tap passes megabyte text
                                // even when the row shows KB.
                                videoSize = Float.toString(file_size_mb);
                                String unit = "%sKB";
                                // The row switches to megabytes only above 1024 KB; exactly 1024
                                // KB still shows "1024.00KB".
                                if (file_size > 1024) {
                                    unit = "%sMB";
                                    file_size = file_size_mb;
                                }
                                final String finalUnit = unit;
                                final float finalFile_size = file_size;
                                Log.i("FacebookExtractor", "file_size = " + file_size_mb );
                                ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The size is formatted to two decimals in Locale.US
                                        // before filling the unit pattern, so the decimal
                                        // separator is always a dot.
                                        size1.setText(String.format(finalUnit, String.format(Locale.US, "%.2f", finalFile_size)));
                                    }
                                });
                            } catch (final IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }
                try {
                    // By now sdUrl has been replaced by url if it was null or empty, so the medium
                    // row shows whenever either one is non-empty.
                    if (media != null && media.sdUrl != null && !media.sdUrl.equalsIgnoreCase("")) {
                        mediumLayout.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    URL url = new URL(media.sdUrl);
                                    final URLConnection conn = url.openConnection();
                                    conn.connect();
                                    // Get file size and put the value into the TextView
                                    float file_size = conn.getContentLength() / (float) 1024;
                                    if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
                                    // Same kilobyte and megabyte steps as the HD block; mediumSize
                                    // also feeds the more-resolution and fallback requests.
                                    float file_size_mb = file_size / (float) 1024;
                                    mediumSize = Float.toString(file_size_mb);
                                    String unit = "%sKB";
                                    if (file_size > 1024) {
                                        unit = "%sMB";
                                        file_size = file_size_mb;
                                    }
                                    final String finalUnit_size = unit;
                                    final float finalFile_size_size = file_size;
                                    Log.i("FacebookExtractor", "file_size = " + file_size_mb );
                                    ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            size2.setText(String.format(finalUnit_size, String.format(Locale.US, "%.2f", finalFile_size_size)));
                                        }
                                    });
                                } catch (final IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // The audio row is shown only for a non-empty audioSrcUrl; its thread replaces
                    // the "0" starting value of audioSize.
                    if (media != null && media.audioSrcUrl != null && !media.audioSrcUrl.equalsIgnoreCase("")) {
                        audioLayout.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    URL url = new URL(media.audioSrcUrl);
                                    final URLConnection conn = url.openConnection();
                                    conn.connect();
                                    // Get file size and put the value into the TextView
                                    float file_size = conn.getContentLength() / (float) 1024;
                                    if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
                                    float file_size_mb = file_size / (float) 1024;
                                    audioSize = Float.toString(file_size_mb);
                                    String unit = "%sKB";
                                    if (file_size > 1024) {
                                        unit = "%sMB";
                                        file_size = file_size_mb;
                                    }
                                    final float finalFile_size_size = file_size;
                                    final String finalUnit_size = unit;
                                    Log.i("FacebookExtractor", "file_size = " + file_size_mb );
                                    ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sizeAudio.setText(String.format(finalUnit_size, String.format(Locale.US, "%.2f", finalFile_size_size)));
                                        }
                                    });
                                } catch (final IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Falls back to downloading selectedUrl with mediumSize, which is still null if
                // the medium thread has not written it yet, then closes the sheet.
                callback.onDownloadRequested(0, selectedUrl, mediumSize, durationMs, false, false);
                dismiss();
            }
            // Each quality tap sends the row's URL, its size text as filled so far and the current
            // durationMs; HD uses index 0, medium and audio use 1, and only audio passes true as
            // the fifth argument.
            firstHdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failed null check skips the request but not dismiss, so a tap always
                    // closes the sheet.
                    if (media != null && media.hdUrl != null)
                        callback.onDownloadRequested(0, media.hdUrl, videoSize, durationMs, false, false);
                    dismiss();
                }
            });

            mediumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (media != null && media.sdUrl != null)
                        callback.onDownloadRequested(1, media.sdUrl, mediumSize, durationMs, false, false);
                    dismiss();
                }
            });

            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (media != null && media.audioSrcUrl != null)
                        callback.onDownloadRequested(1, media.audioSrcUrl, audioSize, durationMs, true, false);
                    dismiss();
                }
            });
            // Shown only when selectedUrl is non-empty.
            if (media != null && selectedUrl != null && !selectedUrl.equalsIgnoreCase("")) {
                watchLayout.setVisibility(View.VISIBLE);
            }
            watchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The URL is checked again at tap time; the player receives it under the
                        // "videofilename" extra.
                        if (selectedUrl != null && !selectedUrl.equalsIgnoreCase("")) {
                            Intent intent = new Intent(getActivity(), VideoPlayerActivityNew.class);
                            intent.putExtra("videofilename", selectedUrl);
                            startActivity(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    dismiss();
                }
            });
        } else {
            // With no media nothing is filled in and the sheet closes at once, though the view is
            // still returned and the check below still runs.
            dismiss();
        }
        try {
            // Runs for both branches; the caller's dialog is closed only when the host is a
            // MainActivity that is not destroyed, and any error is printed.
            if (context instanceof MainActivity && !((MainActivity) context).isDestroyed()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Opens path with empty headers, takes one frame and, as a side effect, stores the duration in
     * durationMs. If an exception comes before the frame is read, it returns null with durationMs
     * unchanged; if it comes after, it returns the frame without a new duration.
     */
    public Bitmap extractFrame(String path) throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path, new HashMap<String, String>());
            // getFrameAtTime takes microseconds, so 2 asks for a frame at the very start, and the
            // one-argument form picks the closest sync frame.
            bitmap = retriever.getFrameAtTime(2);
            durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)); //Get Duration

            retriever.release();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (retriever != null) {
                retriever.release();
            }
        }
        return bitmap;
    }


    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        // Android calls onAttach before onCreateView, so the context is set by the time the view
        // is built and the threads start.
        this.context = context;

    }


    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied here because the style must be set before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

    }


    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After layout the sheet is put into the expanded state with zero peek height, so it opens
        // at full height.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                FrameLayout bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setPeekHeight(0);

            }
        });
    }
}
