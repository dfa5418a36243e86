/*
 * Drives the downloads tab's RecyclerView from one mixed list: header Strings, DownloadItem rows
 * for active Fetch downloads, FileRecord rows from saved_recordings, and NativeAd rows. The class
 * of each object in items decides its view type, holder and bind method, so every change to items
 * needs a matching notify call. Fetch progress arrives through addDownload and updateDownload, and
 * a finished download moves to the completed part through a Fetch group query. Share, rename and
 * delete work on a record's filePath and its description JSON.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Extras;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ads.DownloadHelper;
import app.ads.FileRecord;
import callback.DownloadListener;
import db.DownloadDatabase;

/**
 * The downloads tab's list. items holds, in order, the "downloading" header with one row per active
 * download, the "completed" header with the saved recordings, and native ad rows among them.
 */
public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The Fetch group whose downloads are queried when a row leaves or finishes.
     */
    public static final int GROUP_ID = -1246295935;
    /** The app's FileProvider (manifest), through which saved files are shared. */
    public static final String FILES_AUTHORITY = "com.nexa.fbvideodownloader.files";
    /**
     * The view types match the four kinds of object in items; anything that is not a DownloadItem,
     * FileRecord or NativeAd is drawn as a header.
     */
    public static final int TYPE_HEADER = 0, TYPE_DOWNLOAD = 1, TYPE_FILE = 2, TYPE_AD = 3;

    public Context context;
    /**
     * Header rows are plain Strings from resources, found again with contains and indexOf, which
     * use equals, so adding and looking up must use the same resource text.
     */
    public List<Object> items = new ArrayList<>();
    public DownloadListener listener;
    /**
     * Filled by loadInterstitialAd, set to null when loading fails, and read by showAdThenShare.
     */
    public InterstitialAd interstitialAd;
    public DownloadDatabase database;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;

    public DownloadAdapter(AppCompatActivity context, RecyclerView recyclerView, LinearLayout emptyView,
                           LinearLayoutManager layoutManager, DownloadListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.layoutManager = layoutManager;
        this.listener = listener;
        // Each adapter gets its own DownloadDatabase helper; rename and delete write to its
        // saved_recordings table.
        this.database = new DownloadDatabase(context);
    }

    /** Position of the row of this download, or -1. */
    public int indexOfDownload(int id) {
        // A linear scan that compares only DownloadItem rows, so a FileRecord with the same
        // numeric id never matches.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof DownloadItem && ((DownloadItem) items.get(i)).id == id) {
                return i;
            }
        }
        return -1;
    }

    /** A new download goes on top, below the "downloading" header, which is added if missing. */
    public void addDownload(Download download) {
        // A download that is already listed is refreshed, not added twice. That refresh passes a
        // speed of 0 and an empty output path.
        if (indexOfDownload(download.getId()) != -1) {
            updateDownload(download, -1, 0, "");
            return;
        }
        String header = context.getString(R.string.downloading_);
        // For example, on an empty list the header goes to 0 and the row to 1. If an ad row was
        // later inserted at 0 above the header, the header is at 1 and the new row goes to 2.
        if (!items.contains(header)) {
            items.add(0, header);
            notifyItemInserted(0);
        }
        DownloadItem row = new DownloadItem();
        row.id = download.getId();
        row.task = download;
        int position = items.indexOf(header) + 1;
        items.add(position, row);
        notifyItemInserted(position);
        // Any added row shows the list again and hides the empty view that deleteRecording may
        // have shown.
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Removed, deleted and cancelled downloads lose their row (and the header goes with the last
     * one); a completed one becomes its saved record under "completed"; any other state is shown.
     */
    public void updateDownload(Download download, long eta, long bytesPerSecond, String outputPath) {
        // The position is looked up once before the switch, and each branch notifies with that
        // same index so the RecyclerView stays in step with items.
        int position = indexOfDownload(download.getId());
        switch (download.getStatus()) {
            case REMOVED:
            case DELETED:
            case CANCELLED:
                if (position != -1) {
                    items.remove(position);
                    notifyItemRemoved(position);
                    // The group query runs only when a row was actually removed; Fetch answers
                    // asynchronously to DownloadingEmptyCallback with the group's downloads.
                    MyApplication.getFetch().getDownloadsInGroup(GROUP_ID, new DownloadingEmptyCallback(this));
                }
                break;
            case COMPLETED:
                if (position != -1) {
                    items.remove(position);
                    notifyItemRemoved(position);
                }
                // Unlike the removal branch, this query runs even if the download had no row, and
                // it hands outputPath and the download to CompletedListCallback.
                MyApplication.getFetch().getDownloadsInGroup(GROUP_ID, new CompletedListCallback(this, outputPath, download));
                break;
            default:
                // For progressing states, the stored Download and speed are replaced and only that
                // row is rebound.
                if (position != -1) {
                    DownloadItem row = (DownloadItem) items.get(position);
                    row.task = download;
                    row.bytesPerSecond = bytesPerSecond;
                    notifyItemChanged(position);
                }
                break;
        }
    }

    public void addNativeAd(NativeAd ad, int position) {
        // Clamped so that a position past the end appends; for example, position 10 with 6 items
        // inserts at 6.
        int index = Math.min(position, items.size());
        items.add(index, ad);
        notifyItemInserted(index);
    }

    /** Loads one more native ad for the rows just added. */
    public void onItemsAdded(final int position) {
        // The loader is tied to the foreground activity, not the adapter's context. Each call
        // loads one ad, and position is captured now and used as it is when the ad arrives,
        // clamped by addNativeAd.
        AdLoader adLoader = new AdLoader.Builder(MyApplication.foregroundActivity, context.getString(R.string.admob_native))
                .forNativeAd(ad -> addNativeAd(ad, position))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /** The shareable address of a record: its MediaStore URI from API 29 (if any), else its file's. */
    public static Uri getFileUri(FileRecord record) {
        // From API 29 the description array may hold a MediaStore URI at index 4. optString gives
        // an empty string when that slot is missing, which falls through to the file path.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                String mediaUri = new JSONArray(record.description).optString(4);
                if (!mediaUri.isEmpty()) {
                    return Uri.parse(mediaUri);
                }
            } catch (JSONException e) {
                // A malformed description is only logged, and the FileProvider path below still
                // gives a URI.
                e.printStackTrace();
            }
        }
        // getUriForFile throws IllegalArgumentException if the file is not in a folder that the
        // FileProvider's paths configuration exposes.
        return FileProvider.getUriForFile(MyApplication.appContext, FILES_AUTHORITY, new File(record.filePath));
    }

    /** Sends the file to the given app, or through the chooser when packageName is null. */
    public void sendFile(FileRecord record, String packageName) {
        String type = "video/*";
        try {
            JSONArray info = new JSONArray(record.description);
            if (info.optBoolean(3)) {
                type = "image/*";
            } else if (info.optBoolean(2)) {
                type = "audio/*";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, getFileUri(record));
        // Lets the receiving app read the FileProvider or MediaStore URI it is handed.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (packageName == null) {
                // With no package the user picks from a chooser. With a package set, a missing app
                // throws ActivityNotFoundException, which is caught below and shown as a toast.
                context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
            } else {
                share.setPackage(packageName);
                context.startActivity(share);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.not_found, Toast.LENGTH_LONG).show();
        }
    }

    public void shareFile(FileRecord record) {
        sendFile(record, null);
    }

    /** Reposts the file on Facebook, or on Instagram when toFacebook is false. */
    public void repost(FileRecord record, boolean toFacebook) {
        // The target is picked by package name alone, so an app that is not installed ends in the
        // not-found toast.
        sendFile(record, toFacebook ? "com.facebook.katana" : "com.instagram.android");
    }

    /** Loads an interstitial and keeps it for the next share or delete. */
    public void loadInterstitialAd() {
        InterstitialAd.load(MyApplication.foregroundActivity, context.getString(R.string.interstitial_full_screen),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Only one ad is held, and a later load replaces the earlier one.
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("DownloadAdapter", loadAdError.getMessage());
                        interstitialAd = null;
                    }
                });
    }

    /** Shows the loaded interstitial and shares once it closes; without one, shares at once. */
    public static void showAdThenShare(DownloadAdapter adapter, FileRecord record) {
        if (adapter.interstitialAd != null) {
            // AdCallback receives the adapter and record, so the share can happen once the ad is
            // gone.
            adapter.interstitialAd.setFullScreenContentCallback(new AdCallback(adapter, record));
            adapter.interstitialAd.show(MyApplication.foregroundActivity);
        } else {
            // With no ad loaded, sharing happens at once, so a share never waits for an ad.
            adapter.shareFile(record);
        }
    }

    public void showRenameDialog(final FileRecord record, final FileViewHolder holder) {
        final EditText input = new EditText(context);
        input.setText(record.recordingName);
        new AlertDialog.Builder(context)
                .setTitle(R.string.rename)
                .setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // A blank or all-space name closes the dialog and changes nothing.
                    String name = input.getText().toString().trim();
                    if (name.isEmpty()) {
                        return;
                    }
                    File file = new File(record.filePath);
                    String fileName = file.getName();
                    // The old extension is kept from the last dot: renaming clip.v2.mp4 to holiday
                    // gives holiday.mp4, and a file name with no dot gets no extension.
                    String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
                    File renamed = new File(file.getParentFile(), name + extension);
                    // If the file rename fails, filePath stays as it was, but the new display name
                    // is still saved.
                    if (file.renameTo(renamed)) {
                        record.filePath = renamed.getPath();
                    }
                    record.recordingName = name;
                    ContentValues values = new ContentValues();
                    values.put("recording_name", record.recordingName);
                    values.put("file_path", record.filePath);
                    // The row is matched by _id, and both name and path are written even when only
                    // the name changed.
                    database.getWritableDatabase().update("saved_recordings", values, "_id = ?",
                            new String[]{String.valueOf(record.id)});
                    // The position is read when OK is pressed, so the row redrawn is wherever the
                    // holder is at that moment.
                    notifyItemChanged(holder.getAdapterPosition());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void showDeleteDialog(DownloadAdapter adapter, Context context, int position, FileRecord record) {
        // The delete listener receives the position and record as they were when the dialog
        // opened.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.delete_title, record.recordingName))
                .setPositiveButton(R.string.delete, new DownloadDialogListener(adapter, context, position, record))
                .setNegativeButton(R.string.cancel, new CancelDialogListener(adapter))
                .show();
    }

    /**
     * Deletes the file and its record and drops the row; the "completed" header goes with the last
     * record, and an empty list gives way to the empty view.
     */
    public static void deleteRecording(DownloadAdapter adapter, Context context, int position, FileRecord record) {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                // On API 29 and above, the record's URI is first deleted through the content
                // resolver; any failure is logged and deletion goes on.
                context.getContentResolver().delete(getFileUri(record), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The file on disk and the saved_recordings row are removed whatever the resolver step
        // did.
        new File(record.filePath).delete();
        adapter.database.getWritableDatabase().delete("saved_recordings", "_id = ?",
                new String[]{String.valueOf(record.id)});
        adapter.items.remove(position);
        adapter.notifyItemRemoved(position);
        // One pass checks whether any DownloadItem or FileRecord rows are left after the removal;
        // headers and ads do not count.
        boolean hasDownloads = false, hasRecords = false;
        for (Object item : adapter.items) {
            hasDownloads |= item instanceof DownloadItem;
            hasRecords |= item instanceof FileRecord;
        }
        if (!hasRecords) {
            int header = adapter.items.indexOf(context.getString(R.string.completed));
            if (header != -1) {
                adapter.items.remove(header);
                adapter.notifyItemRemoved(header);
            }
        }
        // With neither kind left, the remaining headers and ad rows are dropped too, and the empty
        // view replaces the list.
        if (!hasDownloads && !hasRecords) {
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            adapter.recyclerView.setVisibility(View.GONE);
            adapter.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof DownloadItem) {
            return TYPE_DOWNLOAD;
        } else if (item instanceof FileRecord) {
            return TYPE_FILE;
        } else if (item instanceof NativeAd) {
            return TYPE_AD;
        }
        return TYPE_HEADER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_DOWNLOAD:
                return new DownloadViewHolder(inflater.inflate(R.layout.m_item_download, parent, false));
            case TYPE_FILE:
                return new FileViewHolder(inflater.inflate(R.layout.m_item_file, parent, false));
            case TYPE_AD:
                // Ad and header holders are anonymous subclasses because ViewHolder is abstract,
                // and they keep only itemView.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.m_item_native_ad, parent, false)) {
                };
            default:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.m_item_header, parent, false)) {
                };
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The dispatch mirrors getItemViewType. In the last branch, the header layout's root must
        // be a TextView because itemView is cast to one.
        Object item = items.get(position);
        if (item instanceof DownloadItem) {
            bindDownload((DownloadViewHolder) holder, (DownloadItem) item);
        } else if (item instanceof FileRecord) {
            bindFile((FileViewHolder) holder, (FileRecord) item);
        } else if (item instanceof NativeAd) {
            TemplateView template = holder.itemView.findViewById(R.id.my_template);
            template.setStyles(new NativeTemplateStyle.Builder().build());
            template.setNativeAd((NativeAd) item);
        } else {
            ((TextView) holder.itemView).setText(item.toString());
        }
    }

    /** Progress, speed and the action button of the download's state (pause, resume, retry). */
    public void bindDownload(DownloadViewHolder holder, DownloadItem row) {
        Download task = row.task;
        Extras extras = task.getExtras();
        // A negative progress is shown as 0, so -1 displays as 0%.
        int progress = Math.max(task.getProgress(), 0);
        holder.title.setText(new File(task.getFile()).getName());
        holder.progressBar.setProgress(progress);
        holder.percent.setText(String.format(Locale.US, "%d%%", progress));
        // The speed shows only while DOWNLOADING; other states clear it so a reused holder does
        // not keep an old rate.
        holder.speed.setText(task.getStatus() == Status.DOWNLOADING ? DownloadHelper.formatSpeed(context, row.bytesPerSecond) : "");
        // The image and audio flags come from the download's extras and default to false when
        // absent.
        holder.itemView.setOnClickListener(new VideoClickListener(this, row,
                extras.getBoolean("isImage", false), extras.getBoolean("isAudio", false), extras));
        holder.itemView.setOnLongClickListener(new DeleteLongClickListener(this, row));
        holder.moreButton.setOnClickListener(new DownloadingItemClickListener(this, holder, row, 1));
        // The button is made visible first because a recycled holder may have been hidden by the
        // default branch below.
        holder.actionButton.setVisibility(View.VISIBLE);
        switch (task.getStatus()) {
            case QUEUED:
            case DOWNLOADING:
                holder.actionButton.setImageResource(android.R.drawable.ic_media_pause);
                holder.actionButton.setOnClickListener(new DownloadingItemClickListener(this, holder, row, 0));
                break;
            case PAUSED:
            case ADDED:
                holder.actionButton.setImageResource(android.R.drawable.ic_media_play);
                holder.actionButton.setOnClickListener(new ItemActionClickListener(this, holder, row, 1));
                break;
            case FAILED:
                holder.actionButton.setImageResource(R.drawable.ic_retry_download);
                // FAILED and CANCELLED share the retry icon but take different listeners.
                holder.actionButton.setOnClickListener(new ParseClickListener(this, holder, extras, row));
                break;
            case CANCELLED:
                holder.actionButton.setImageResource(R.drawable.ic_retry_download);
                holder.actionButton.setOnClickListener(new ItemActionClickListener(this, holder, row, 0));
                break;
            default:
                holder.actionButton.setVisibility(View.GONE);
                break;
        }
        // Glide loads the cover asynchronously into a ThumbnailTarget that holds this holder and
        // row.
        Glide.with(context).asBitmap().load(extras.getString("videoCoverSrc", ""))
                .into(new ThumbnailTarget(this, holder, row));
    }

    /** Name, size and length of a saved file; the cover, or a frame of the file, as thumbnail. */
    public void bindFile(FileViewHolder holder, FileRecord record) {
        holder.title.setText(record.recordingName);
        // length is taken as a byte count for the formatted size.
        String details = Formatter.formatShortFileSize(context, record.length);
        if (record.duration > 0) {
            // duration is in milliseconds: 125000 gives 02:05 (125000/60000 = 2 minutes,
            // 125000/1000 % 60 = 5 seconds). Minutes do not wrap into hours, so 80 minutes shows
            // as 80:00.
            details += String.format(Locale.US, "  %02d:%02d", record.duration / 60000, record.duration / 1000 % 60);
        }
        holder.details.setText(details);
        holder.itemView.setOnClickListener(new ItemClickListener(this, record));
        holder.moreButton.setOnClickListener(new FileMenuClickListener(this, holder, record));
        String cover = "";
        String fileUri = "";
        try {
            // Index 1 is the cover and index 4 the MediaStore URI; bad JSON leaves both empty.
            JSONArray info = new JSONArray(record.description);
            cover = info.optString(1);
            fileUri = info.optString(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Below API 29 ItemThumbnailTarget is used; from 29 on, GridThumbnailTarget also receives
        // the MediaStore URI.
        CustomTarget<Bitmap> target = Build.VERSION.SDK_INT < 29
                ? new ItemThumbnailTarget(this, holder, record)
                : new GridThumbnailTarget(this, holder, record, fileUri);
        Glide.with(context).asBitmap().load(cover).into(target);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** One active download: its Fetch id, the latest state and the last reported speed. */
    public static class DownloadItem {
        /**
         * Copied from the Download when the row is created; indexOfDownload matches on it.
         */
        public int id;
        public Download task;
        /**
         * Bytes per second from the latest update; the refresh path in addDownload sets it to 0.
         */
        public long bytesPerSecond;
    }

    /**
     * Views are looked up once per holder, so binding does not search the layout again.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnailImage, actionButton, moreButton;
        public final TextView title, percent, speed;
        public final ProgressBar progressBar;

        public DownloadViewHolder(View view) {
            super(view);
            thumbnailImage = view.findViewById(R.id.thumbnail);
            actionButton = view.findViewById(R.id.actionButton);
            moreButton = view.findViewById(R.id.more);
            title = view.findViewById(R.id.title);
            percent = view.findViewById(R.id.percent);
            speed = view.findViewById(R.id.speed);
            progressBar = view.findViewById(R.id.progress);
        }
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnailImage, moreButton;
        public final TextView title, details;

        public FileViewHolder(View view) {
            super(view);
            thumbnailImage = view.findViewById(R.id.thumbnail);
            moreButton = view.findViewById(R.id.more);
            title = view.findViewById(R.id.title);
            details = view.findViewById(R.id.details);
        }
    }
}
