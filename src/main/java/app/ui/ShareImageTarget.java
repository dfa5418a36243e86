/*
 * Receives a loaded bitmap, stores it on the activity, saves it and opens a system chooser to
 * share the saved file as an image. The file is exposed through the FileProvider authority, and if
 * no activity can handle the share, a not-found toast is shown. Failed and cleared loads are
 * ignored.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.tallatia.fbvideodownloader.adapter.DownloadAdapter;
import com.nexa.fbvideodownloader.R;

import java.io.File;

public class ShareImageTarget extends CustomTarget<Bitmap> {
    public final FullScreenShow activity;

    public ShareImageTarget(FullScreenShow activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        activity.currentBitmap = resource;
        Uri bitmapUri = FileProvider.getUriForFile(activity, DownloadAdapter.FILES_AUTHORITY, new File(activity.saveBitmap(activity.currentBitmap)));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, bitmapUri);
        // Unlike FacebookShareTarget, no package is set and no read-grant flag is added, so any
        // app that accepts images may appear in the chooser.
        try {
            activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.not_found, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {

    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
