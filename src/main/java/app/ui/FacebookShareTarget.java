package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.nexa.fbvideodownloader.R;

import java.io.File;

public class FacebookShareTarget extends w2.a_2<Bitmap> {

    public final FullScreenShow activity;

    public FacebookShareTarget(FullScreenShow activity) {
        this.activity = activity;
    }

    /**
     * Unlike ShareImageTarget, this grants read permission on the URI and limits the target to the
     * com.facebook.katana package. Any ActivityNotFoundException shows the not-found toast.
     */
    @Override
    public void g(Bitmap resource, x2.b_2<? super Bitmap> transition) {
        Uri bitmapUri = Uri.parse("file:" + new File(activity.saveBitmap(activity.currentBitmap)));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, bitmapUri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setPackage("com.facebook.katana");
        try {
            activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.not_found, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void c(@Nullable Drawable errorDrawable) {

    }

    @Override
    public void f(@Nullable Drawable placeholder) {

    }
}
