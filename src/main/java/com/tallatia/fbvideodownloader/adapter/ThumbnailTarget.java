/*
 * Glide bitmap target for a download row's thumbnail. Loaded bitmaps get 12-pixel rounded corners
 * on a transparent background. On failure a mini thumbnail is generated from the task's output
 * file. If none can be made, the view shows the primary color instead.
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

public class ThumbnailTarget extends CustomTarget<Bitmap>
{

    public ThumbnailTarget(DownloadAdapter downloadAdapter, DownloadAdapter.DownloadViewHolder downloadViewHolder, DownloadAdapter.DownloadItem downloadItem)
    {
        adapter = downloadAdapter;
        holder = downloadViewHolder;
        item = downloadItem;
    }

    /**
     * Nothing is freed when Glide clears; the last drawable remains on the view.
     */
    public void onLoadCleared(Drawable drawable)
    {
    }

    // Falls back to a thumbnail generated from the downloaded video file.
    public void onLoadFailed(Drawable drawable)
    {
        // If the task's file is missing or cannot be read as video, createVideoThumbnail returns
        // null and the placeholder branch runs.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(item.task.getFile(), MediaStore.Video.Thumbnails.MINI_KIND);
        if(bitmap != null)
        {
            holder.thumbnailImage.setBackgroundColor(adapter.context.getResources().getColor(R.color.colorTransparent));
            RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(adapter.context.getResources(), bitmap);
            rounded.setCornerRadius(12F);
            holder.thumbnailImage.setImageDrawable(rounded);
        } else
        {
            holder.thumbnailImage.setBackgroundColor(adapter.context.getResources().getColor(R.color.colorPrimary));
        }
    }

    public void onResourceReady(Bitmap bitmap, Transition transition)
    {
        // The transparent background keeps the area outside the rounded corners from showing a
        // color behind the image.
        holder.thumbnailImage.setBackgroundColor(adapter.context.getResources().getColor(R.color.colorTransparent));
        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(adapter.context.getResources(), bitmap);
        rounded.setCornerRadius(12F);
        holder.thumbnailImage.setImageDrawable(rounded);
    }

    public final DownloadAdapter adapter;
    public final DownloadAdapter.DownloadViewHolder holder;
    public final DownloadAdapter.DownloadItem item;
}
