/*
 * Describes one media item found on a page and carries it between components as a Parcelable.
 * Several fields hold different links for the same item (HD, SD, audio track, cover), and two
 * flags tell whether it is audio or an image. The Parcel constructor and writeToParcel must keep
 * the same field order.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media item to download. url is the link that is downloaded; pageUrl is the page it
 * came from, and title names the saved file.
 */
public class VideoInfo implements Parcelable {

    public String url;
    public String pageUrl;
    public String title;
    public String hdUrl;
    public String sdUrl;
    public String author;
    /**
     * Size as text, as the quality sheet shows it.
     */
    public String fileSize;
    /**
     * Duration in milliseconds.
     */
    public long duration;
    public String audioSrcUrl;
    public String videoCoverSrc;
    public boolean isAudio;
    public boolean isImage;

    public VideoInfo() {
    }

    /**
     * Order matters here: duration is read with readLong between two strings, so it must stay a
     * long on both sides or the strings after it are misread.
     */
    protected VideoInfo(Parcel in) {
        url = in.readString();
        pageUrl = in.readString();
        title = in.readString();
        hdUrl = in.readString();
        sdUrl = in.readString();
        author = in.readString();
        fileSize = in.readString();
        duration = in.readLong();
        audioSrcUrl = in.readString();
        videoCoverSrc = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        isAudio = in.readByte() != 0;
        isImage = in.readByte() != 0;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(pageUrl);
        dest.writeString(title);
        dest.writeString(hdUrl);
        dest.writeString(sdUrl);
        dest.writeString(author);
        dest.writeString(fileSize);
        dest.writeLong(duration);
        dest.writeString(audioSrcUrl);
        dest.writeString(videoCoverSrc);
        dest.writeByte((byte) (isAudio ? 1 : 0));
        dest.writeByte((byte) (isImage ? 1 : 0));
    }
}
