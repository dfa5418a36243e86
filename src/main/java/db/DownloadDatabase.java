/*
 * Keeps finished downloads in one SQLite table and returns them as FileRecord objects looked up by
 * file path. insert packs the fields with no column of their own into a JSON array text in
 * recording_desc. Readers such as FileMenuClickListener pick them out by position, so the order of
 * puts there is shared with every reader. The same path may be inserted more than once; getRecord
 * then returns only the latest row.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;

import app.ads.FileRecord;

/**
 * The finished downloads, one row each in saved_recordings.
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "saved_recordings.db";
    /**
     * SQLiteOpenHelper runs onCreate only when the database file does not exist yet.
     */
    public static final int DATABASE_VERSION = 1;

    public DownloadDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps _id values of deleted rows from being reused.
        db.execSQL("CREATE TABLE saved_recordings (_id INTEGER PRIMARY KEY AUTOINCREMENT, recording_name TEXT, "
                + "facebook_post_url TEXT, facebook_video_url TEXT, recording_desc TEXT, file_path TEXT, "
                + "length INTEGER, duration INTEGER, time_added INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds one finished download. recording_desc gets [author, videoCoverSrc, isAudio, isImage,
     * mediaUri] and time_added the current time in milliseconds.
     */
    public long insert(String title, String filePath, long length, String author, long duration, String facebookPostUrl,
                       String videoUrl, String videoCoverSrc, boolean isAudio, boolean isImage, String mediaUri) {
        ContentValues values = new ContentValues();
        values.put("recording_name", title);
        values.put("facebook_post_url", facebookPostUrl);
        values.put("facebook_video_url", videoUrl);
        // Booleans become JSON literals and a null string becomes JSON null. For example, author
        // "A", cover null, true, false, "u" gives ["A",null,true,false,"u"].
        values.put("recording_desc", new JSONArray().put(author).put(videoCoverSrc).put(isAudio).put(isImage).put(mediaUri).toString());
        values.put("file_path", filePath);
        values.put("length", length);
        values.put("duration", duration);
        values.put("time_added", System.currentTimeMillis());
        // Returns the new row id, or -1 when SQLite rejects the row, since SQLiteDatabase.insert
        // reports errors that way instead of throwing.
        return getWritableDatabase().insert("saved_recordings", null, values);
    }

    /**
     * The newest row saved for this file path, or null when there is none.
     */
    public FileRecord getRecord(String path) {
        // The path is a bound argument, so quotes in a file name need no escaping.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT * FROM saved_recordings WHERE file_path = ? ORDER BY time_added DESC LIMIT 1", new String[]{path});
        FileRecord fileRecord = null;
        // Without a match fileRecord stays null; the cursor is closed either way.
        if (cursor.moveToFirst()) {
            fileRecord = new FileRecord();
            fileRecord.id = cursor.getInt(cursor.getColumnIndex("_id"));
            fileRecord.recordingName = cursor.getString(cursor.getColumnIndex("recording_name"));
            fileRecord.postUrl = cursor.getString(cursor.getColumnIndex("facebook_post_url"));
            fileRecord.videoUrl = cursor.getString(cursor.getColumnIndex("facebook_video_url"));
            fileRecord.description = cursor.getString(cursor.getColumnIndex("recording_desc"));
            fileRecord.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            fileRecord.length = cursor.getInt(cursor.getColumnIndex("length"));
            fileRecord.duration = cursor.getInt(cursor.getColumnIndex("duration"));
            fileRecord.timeAdded = cursor.getLong(cursor.getColumnIndex("time_added"));
        }
        cursor.close();
        return fileRecord;
    }
}
