/*
 * Rebuilds an image download request from whichever item the activity is showing and hands it to
 * DownloadHelper. For a recording, the title and page URL come from the record, and the name and
 * link come from a JSON array in its description; otherwise all four come from the activity's
 * VideoInfo. The new item is stored on the activity as downloadItem before it is filled in and
 * downloaded.
 */
package app.ui;

import android.content.DialogInterface;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;

import org.json.JSONArray;
import org.json.JSONException;

import app.ads.DownloadHelper;
import app.ads.FileRecord;
import app.ads.VideoInfo;

public final class DownloadInfoClickListener implements DialogInterface.OnClickListener {
    public final FullScreenShow activity;

    public DownloadInfoClickListener(FullScreenShow activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String pageUrl = "";
        String intentDownlink = "";
        String intentName = "";
        String intentTitle = "";
        if (activity.isRecording) {
            FileRecord recordItem = activity.recordingItem;
            intentTitle = recordItem.recordingName;
            pageUrl = recordItem.postUrl;
            String intentDesc = recordItem.description;
            try {
                // The description must be a JSON array with the name at index 0 and the link at
                // index 1; if parsing fails the link stays empty and no download starts.
                JSONArray jsonArray = new JSONArray(intentDesc);
                intentName = jsonArray.get(0).toString();
                intentDownlink = jsonArray.get(1).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            VideoInfo videoInfo = activity.fileItem;
            intentDownlink = videoInfo.videoCoverSrc;
            intentName = videoInfo.author;
            intentTitle = videoInfo.title;
            pageUrl = videoInfo.pageUrl;
        }

        if (!intentDownlink.equalsIgnoreCase("null") && !intentDownlink.equalsIgnoreCase("")) {
            VideoInfo item = new VideoInfo();
            activity.downloadItem = item;
            item.url = intentDownlink;
            item.isAudio = false;
            item.isImage = true;
            item.author = intentName;
            item.videoCoverSrc = intentDownlink;
            item.hdUrl = "";
            item.sdUrl = intentDownlink;
            item.audioSrcUrl = null;
            item.title = intentTitle;
            item.pageUrl = pageUrl;
            item.duration = 0L;
            item.fileSize = "";
            DownloadHelper.downloadMedia(item);
        }
    }
}
