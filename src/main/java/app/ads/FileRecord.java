/*
 * Carries one saved recording between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel read and write the same nine fields in the same order, and that shared order
 * is the only thing that matches a written parcel to the rebuilt object. Android looks up CREATOR
 * to call that constructor.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of saved_recordings. description holds the JSON array [author, videoCoverSrc, isAudio,
 * isImage, mediaUri].
 */
public class FileRecord implements Parcelable {

    public int id;
    public String recordingName;
    public String postUrl;
    public String videoUrl;
    public String description;
    public String filePath;
    public int length;
    public int duration;
    public long timeAdded;

    public FileRecord() {
    }

    /**
     * Fields are read in exactly the order writeToParcel wrote them, so a new field must go at the
     * same place in both methods; otherwise every later value lands in the wrong field.
     */
    protected FileRecord(Parcel in) {
        id = in.readInt();
        recordingName = in.readString();
        postUrl = in.readString();
        videoUrl = in.readString();
        description = in.readString();
        filePath = in.readString();
        length = in.readInt();
        duration = in.readInt();
        timeAdded = in.readLong();
    }

    public static final Creator<FileRecord> CREATOR = new Creator<FileRecord>() {
        @Override
        public FileRecord createFromParcel(Parcel in) {
            return new FileRecord(in);
        }

        @Override
        public FileRecord[] newArray(int size) {
            return new FileRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(recordingName);
        dest.writeString(postUrl);
        dest.writeString(videoUrl);
        dest.writeString(description);
        dest.writeString(filePath);
        dest.writeInt(length);
        dest.writeInt(duration);
        dest.writeLong(timeAdded);
    }
}
