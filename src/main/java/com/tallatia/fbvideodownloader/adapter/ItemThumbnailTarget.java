/*
 * Glide bitmap target for a saved file record's row thumbnail. A loaded bitmap is drawn with
 * 12-pixel rounded corners over a transparent background. On failure a mini thumbnail is generated
 * from the file at the record's path. If none can be made, the primary color fills the view.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.nexa.fbvideodownloader.R;

import app.ads.FileRecord;

public class ItemThumbnailTarget extends CustomTarget<Bitmap>
{

    public ItemThumbnailTarget(DownloadAdapter downloadAdapter, DownloadAdapter.FileViewHolder fileViewHolder, FileRecord fileRecord)
    {
        adapter = downloadAdapter;
        holder = fileViewHolder;
        item = fileRecord;
    }

    /**
     * Nothing is released on clear; the view keeps the last drawable set.
     */
    public void onLoadCleared(Drawable drawable)
    {
    }

    // Falls back to a thumbnail generated from the video file.
    public void onLoadFailed(Drawable drawable)
    {
        // Generated from the record's file path on every API level; a null result means no frame
        // could be read.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(item.filePath, MediaStore.Video.Thumbnails.MINI_KIND);
        if(bitmap != null)
        {
            holder.thumbnailImage.setBackgroundColor(adapter.context.getResources().getColor(R.color.colorTransparent));
            RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(adapter.context.getResources(), bitmap);
            rounded.setCornerRadius(12F);
            holder.thumbnailImage.setImageDrawable(rounded);
        } else
        {
            // A solid primary color stands in when no frame is available.
            holder.thumbnailImage.setBackgroundColor(adapter.context.getResources().getColor(R.color.colorPrimary));
        }
    }

    public void onResourceReady(Bitmap bitmap, Transition transition)
    {
        // Drawn with 12-pixel rounded corners.
        holder.thumbnailImage.setBackgroundColor(adapter.context.getResources().getColor(R.color.colorTransparent));
        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(adapter.context.getResources(), bitmap);
        rounded.setCornerRadius(12F);
        holder.thumbnailImage.setImageDrawable(rounded);
    }

    public final DownloadAdapter adapter;
    public final DownloadAdapter.FileViewHolder holder;
    public final FileRecord item;
}
