/*
 * Opens a download row when tapped, in one of two modes fixed at construction. In full-screen
 * mode, a VideoInfo is rebuilt from the task's extras and handed to the viewer. Otherwise the
 * video player starts with the task's url as the file name, plus the audio flag and cover for
 * audio items. Exceptions in either path are printed and the tap does nothing more.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.content.Intent;
import android.view.View;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.tallatia.fbvideodownloader.activity.VideoPlayerActivityNew;
import com.tallatia.fbvideodownloader.app.MyApplication;

import com.tonyodev.fetch2core.Extras;

import app.ads.VideoInfo;

import java.util.Objects;

public final class VideoClickListener
    implements View.OnClickListener
{

    public VideoClickListener(DownloadAdapter downloadAdapter, DownloadAdapter.DownloadItem downloadItem, boolean openFullScreen, boolean isAudio, Extras downloadExtras)
    {
        adapter = downloadAdapter;
        item = downloadItem;
        this.openFullScreen = openFullScreen;
        this.isAudio = isAudio;
        extras = downloadExtras;
    }

    public final void onClick(View view)
    {
        Objects.requireNonNull(adapter);
        String downloadUrl = item.task.getUrl();
        // The full-screen path returns in both outcomes, so the player code below runs only when
        // openFullScreen is false.
        if (openFullScreen) {
            try
            {
                VideoInfo videoInfo = new VideoInfo();
                String url = item.task.getUrl();
                Extras downloadExtras = item.task.getExtras();
                // Uses the same fallbacks as the popup's view action. The url defaults to the task
                // url, the title to "video", the size to "0", the duration to 0 and both flags to
                // false.
                videoInfo.url = downloadExtras.getString("url", url);
                videoInfo.author = downloadExtras.getString("author", "");
                videoInfo.pageUrl = downloadExtras.getString("facebookPostURL", "");
                videoInfo.title = downloadExtras.getString("filename", "video");
                videoInfo.hdUrl = downloadExtras.getString("HDUrl", "");
                videoInfo.sdUrl = downloadExtras.getString("SDUrl", "");
                videoInfo.fileSize = downloadExtras.getString("fileSize", "0");
                videoInfo.duration = downloadExtras.getInt("duration", 0);
                videoInfo.videoCoverSrc = downloadExtras.getString("videoCoverSrc", "");
                videoInfo.audioSrcUrl = downloadExtras.getString("audioSrcUrl", "");
                videoInfo.isAudio = downloadExtras.getBoolean("isAudio", false);
                videoInfo.isImage = downloadExtras.getBoolean("isImage", false);
                Intent intent = new Intent(MyApplication.foregroundActivity, FullScreenShow.class);
                intent.putExtra("isRecordingItem", false);
                intent.putExtra("facebookFile", videoInfo);
                MyApplication.foregroundActivity.startActivity(intent);
                return;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                return;
            }
        }
        try
        {
            Intent intent = new Intent(adapter.context, VideoPlayerActivityNew.class);
            // The cover extra is sent only for audio and may be the empty string when the extras
            // hold no cover.
            if (isAudio) {
                intent.putExtra("isAudio", isAudio);
                intent.putExtra("videoCoverSrc", extras.getString("videoCoverSrc", ""));
            }
            // The player receives the task's download url, not its local file, under
            // videofilename.
            intent.putExtra("videofilename", downloadUrl);
            adapter.context.startActivity(intent);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final DownloadAdapter adapter;
    public final boolean isAudio;
    public final Extras extras;
    public final DownloadAdapter.DownloadItem item;
    /**
     * Set by whoever creates the listener; true sends taps to the full-screen viewer instead of
     * the player.
     */
    public final boolean openFullScreen;
}
