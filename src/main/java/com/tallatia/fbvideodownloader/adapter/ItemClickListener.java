/*
 * Opens a saved file record when its row is tapped. The record's description is parsed as a JSON
 * array whose slots steer the choice. If index 3 is "true", the full-screen viewer opens with the
 * whole record. Otherwise the video player starts with the file path, the video url and the file
 * uri from index 4, plus the cover from index 1 for audio.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.content.Intent;
import android.view.View;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.tallatia.fbvideodownloader.activity.VideoPlayerActivityNew;
import com.tallatia.fbvideodownloader.app.MyApplication;

import org.json.JSONArray;

import app.ads.FileRecord;

public class ItemClickListener implements View.OnClickListener {
    public final DownloadAdapter adapter;
    public final FileRecord item;

    public ItemClickListener(DownloadAdapter downloadAdapter, FileRecord fileRecord) {
        this.adapter = downloadAdapter;
        this.item = fileRecord;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        try {
            FileRecord fileRecord = this.item;
            String filePath = fileRecord.filePath;
            // An invalid description throws here; the outer catch prints it and nothing opens.
            JSONArray details = new JSONArray(fileRecord.description);
            boolean isAudio = true;
            if (details.length() > 3 && details.get(3).toString().equalsIgnoreCase("true")) {
                try {
                    Intent intent = new Intent(MyApplication.foregroundActivity, FullScreenShow.class);
                    intent.putExtra("isRecordingItem", true);
                    intent.putExtra("facebookFile", this.item);
                    MyApplication.foregroundActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent = new Intent(this.adapter.context, VideoPlayerActivityNew.class);
                // Index 2 must equal "true", ignoring case, for the item to count as audio. A
                // missing index 2 throws and aborts the whole click through the outer catch.
                if (!details.get(2).toString().equalsIgnoreCase("true")) {
                    isAudio = false;
                }
                if (isAudio) {
                    intent.putExtra("isAudio", true);
                    String coverSrc = details.get(1).toString();
                    // Both the literal text "null" and the empty string mean no cover, so no
                    // videoCoverSrc extra is added.
                    if (!coverSrc.equalsIgnoreCase("null") && !coverSrc.equalsIgnoreCase("")) {
                        intent.putExtra("videoCoverSrc", details.get(1).toString());
                    }
                }
                String fileUri = "";
                // Index 4 is optional: when it is absent the fileUri extra stays empty and the
                // player still starts.
                try {
                    fileUri = details.get(4).toString();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                intent.putExtra("videoUrl", this.item.videoUrl);
                intent.putExtra("fileUri", fileUri);
                intent.putExtra("videofilename", filePath);
                this.adapter.context.startActivity(intent);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }
}
