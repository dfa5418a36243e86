/*
 * Handles the popup menu of a download row and acts on four menu ids. View opens the full-screen
 * viewer with a VideoInfo rebuilt from the task's extras. Visit site switches MainActivity to the
 * post url or opens it externally. Parse again asks to re-download from the post url, and delete
 * asks to remove the task. A missing post url turns parse again and visit site into an offer to
 * delete; other ids do nothing, and the click is always reported as handled.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

import com.tonyodev.fetch2core.Extras;

import app.ads.VideoInfo;
import common.Constants;

public class PopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final DownloadAdapter adapter;
    public final DownloadAdapter.DownloadItem item;

    public PopupMenuListener(DownloadAdapter downloadAdapter, DownloadAdapter.DownloadItem downloadItem) {
        this.adapter = downloadAdapter;
        this.item = downloadItem;
    }

    @Override // androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        try {
            // Each VideoInfo field comes from a task extra with a fallback. The url falls back to
            // the task's own url, the title to "video", the file size to "0" and the duration to
            // 0. The audio and image flags fall back to false.
            if (itemId == R.id.view_picture) {
                VideoInfo videoInfo = new VideoInfo();
                String url = this.item.task.getUrl();
                Extras extras = this.item.task.getExtras();
                videoInfo.url = extras.getString("url", url);
                videoInfo.author = extras.getString("author", "");
                videoInfo.pageUrl = extras.getString("facebookPostURL", "");
                videoInfo.title = extras.getString("filename", "video");
                videoInfo.hdUrl = extras.getString("HDUrl", "");
                videoInfo.sdUrl = extras.getString("SDUrl", "");
                videoInfo.fileSize = extras.getString("fileSize", "0");
                videoInfo.duration = extras.getInt("duration", 0);
                videoInfo.videoCoverSrc = extras.getString("videoCoverSrc", "");
                videoInfo.audioSrcUrl = extras.getString("audioSrcUrl", "");
                videoInfo.isAudio = extras.getBoolean("isAudio", false);
                videoInfo.isImage = extras.getBoolean("isImage", false);
                Intent intent = new Intent(MyApplication.foregroundActivity, FullScreenShow.class);
                intent.putExtra("isRecordingItem", false);
                intent.putExtra("facebookFile", videoInfo);
                MyApplication.foregroundActivity.startActivity(intent);
            } else if (itemId != R.id.visit_site) {
                if (itemId == R.id.parse_again) {
                    String postUrl = this.item.task.getExtras().getString("facebookPostURL", "");
                    AlertDialog.Builder builder;
                    // An extra of "" means no post link was stored, so instead of parsing again
                    // the dialog offers to delete the entry.
                    if (!postUrl.equalsIgnoreCase("")) {
                        builder = new AlertDialog.Builder(this.adapter.context).setTitle(this.adapter.context.getString(R.string.parse));
                        builder.setMessage(this.adapter.context.getString(R.string.parse_again));
                        builder = builder.setPositiveButton(R.string.ok, new CopyLinkListener(this, postUrl, this.item));
                    } else {
                        builder = new AlertDialog.Builder(this.adapter.context).setTitle(this.adapter.context.getString(R.string.not_found));
                        builder.setMessage(this.adapter.context.getString(R.string.would_delete));
                        builder = builder.setPositiveButton(R.string.delete, new MultiActionDialogClickListener(this, this.item, 1));
                    }
                    // The negative button has no listener, so it only closes the dialog.
                    builder.setNegativeButton(R.string.cancel, null).show();
                } else if (itemId == R.id.delete) {
                    // The task's file path is parsed as a Uri only to show its last segment, the
                    // file name, in the confirm message.
                    Uri fileUri = Uri.parse(this.item.task.getFile());
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
                    builder.setMessage(this.adapter.context.getString(R.string.delete_title, fileUri.getLastPathSegment()));
                    builder.setPositiveButton(R.string.delete, new RetryDialogClickListener(this, this.item, 1)).setNegativeButton(R.string.cancel, null).show();
                }
            } else {
                String postUrl = this.item.task.getExtras().getString("facebookPostURL", "");
                if (!postUrl.equalsIgnoreCase("")) {
                    // Stores the post url in Constants with the reload flag and switches
                    // MainActivity's pager to page 2. If the context is not a MainActivity, the
                    // cast throws and the url is opened with ACTION_VIEW instead.
                    try {
                        Constants.shouldReload = true;
                        Constants.urlToLoad = postUrl;
                        ((MainActivity) this.adapter.context).viewPager.setCurrentItem(2);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
                        this.adapter.context.startActivity(viewIntent);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context).setTitle(this.adapter.context.getString(R.string.not_found));
                    builder.setMessage(this.adapter.context.getString(R.string.would_delete));
                    builder.setPositiveButton(R.string.delete, new MultiActionDialogClickListener(this, this.item, 1)).setNegativeButton(R.string.cancel, null).show();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // Returning true tells PopupMenu the click was consumed, even when an exception was caught
        // above.
        return true;
    }
}
