/*
 * Glide bitmap target that paints a grid cell's thumbnail for a saved file record. A loaded bitmap
 * is shown with 12-pixel rounded corners over a transparent background. If Glide fails, a frame is
 * extracted from the video itself. When that also yields nothing, the cell gets the primary color
 * as a placeholder.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.nexa.fbvideodownloader.R;

import app.ads.FileRecord;

public class GridThumbnailTarget extends CustomTarget<Bitmap>
{

    public GridThumbnailTarget(DownloadAdapter downloadAdapter, DownloadAdapter.FileViewHolder fileViewHolder, FileRecord fileRecord, String url)
    {
        adapter = downloadAdapter;
        holder = fileViewHolder;
        item = fileRecord;
        fileUrl = url;
    }

    /**
     * Nothing is released when Glide clears the request; the view keeps whatever drawable was last
     * set.
     */
    public void onLoadCleared(Drawable drawable)
    {
    }

    // Falls back to a thumbnail generated from the video file.
    public void onLoadFailed(Drawable drawable)
    {
        Bitmap bitmap;
        try
        {
            // Below API level 29 the record's file path is read; from level 29 up, the fileUrl
            // given to the constructor is used. An exception here is printed and treated the same
            // as a null bitmap.
            bitmap = ThumbnailUtils.createVideoThumbnail(Build.VERSION.SDK_INT < 29 ? item.filePath : fileUrl, MediaStore.Video.Thumbnails.MINI_KIND);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            bitmap = null;
        }
        if(bitmap != null)
        {
            holder.thumbnailImage.setBackgroundColor(adapter.context.getResources().getColor(R.color.colorTransparent));
            RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(adapter.context.getResources(), bitmap);
            rounded.setCornerRadius(12F);
            holder.thumbnailImage.setImageDrawable(rounded);
        } else
        {
            // No frame could be made, so a solid primary-color background stands in for the
            // thumbnail.
            holder.thumbnailImage.setBackgroundColor(adapter.context.getResources().getColor(R.color.colorPrimary));
        }
    }

    public void onResourceReady(Bitmap bitmap, Transition transition)
    {
        // Drawn with 12-pixel rounded corners on a transparent background.
        holder.thumbnailImage.setBackgroundColor(adapter.context.getResources().getColor(R.color.colorTransparent));
        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(adapter.context.getResources(), bitmap);
        rounded.setCornerRadius(12F);
        holder.thumbnailImage.setImageDrawable(rounded);
    }

    public final DownloadAdapter adapter;
    public final DownloadAdapter.FileViewHolder holder;
    public final FileRecord item;
    /**
     * Source handed to createVideoThumbnail on API level 29 and above instead of the record's file
     * path.
     */
    public final String fileUrl;
}
