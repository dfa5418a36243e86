/*
 * Static helpers for a downloader that queues media from a web page with the Fetch library and
 * then files each finished download. downloadMedia builds a target path from the current time plus
 * a counter kept in shared preferences, attaches the media's details as request extras and
 * enqueues the request. handleCompletedDownload later reads those extras back, makes a thumbnail
 * and duration, and on Android 10 and newer moves the file into MediaStore through
 * copyToMediaStore and getRealPathFromUri. It then records a database row and posts a
 * notification. Both download paths depend on MyApplication.foregroundActivity being set when they
 * run.
 */
package app.ads;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.adapter.DownloadAdapter;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;

import db.DownloadDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import com.tonyodev.fetch2core.Extras;

public class DownloadHelper {

    /**
     * Source of notification ids: incrementAndGet gives each completion notification a new id
     * starting at 1, so a new notification does not replace an earlier one, even when completions
     * arrive on different threads.
     */
    public static AtomicInteger notificationCounter = new AtomicInteger(0);

    /**
     * Uses the application context to get the input manager and the given view's window token;
     * does nothing when the input method is not active.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) MyApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive())
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Casts the context to Activity, so any other context throws ClassCastException. Both entries
     * hold one third of the screen width in pixels, truncated, so 1080 px gives {360, 360} and the
     * second slot is also derived from width, not height.
     */
    public static int[] getThirdWidths(Context context) {

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        int[] widthAndHeight = new int[2];
        widthAndHeight[0] = (int) ((widthPixels / 3));
        widthAndHeight[1] = (int) ((widthPixels / 3));
        return widthAndHeight;
    }

    /**
     * Exact string match against four fixed URLs, so a URL with any extra query part or fragment
     * does not match. A null url returns false because equals is called on the list entries.
     */
    public static boolean isLoginOrHomeUrl(String url) {
        final String[] loginOrHomeUrls = new String[]{
                "https://m.facebook.com/login/save-device/?login_source=login#_=_",
                "https://m.facebook.com/?_rdr",
                "https://m.facebook.com/home.php?_rdr",
                "https://m.facebook.com/home.php"
        };

        for (String loginOrHomeUrl : loginOrHomeUrls) {
            if (loginOrHomeUrl.equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the whole asset script and returns it Base64-encoded with no line breaks, as a
     * single-line string; returns an empty string if the asset cannot be read.
     */
    public static String loadDetectVideoScript() {
        final String result;

        // javascript
        try {
            InputStream inputStream = MyApplication.appContext.getAssets().open("js/detect_video.js");
            // The buffer is sized from available() and filled by a single read.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            result = Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        return result;
    }

    /**
     * In MODE_PRIVATE, as getFbCookies reads it, so this writes the same "cookie" file.
     */
    public static void setFbCookies(String fbCookies) {
        SharedPreferences pref = MyApplication.appContext.getSharedPreferences("cookie", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("fbCookies", fbCookies);
        editor.apply();

    }

    /**
     * Returns null until setFbCookies has stored a value.
     */
    public static String getFbCookies() {
        Context context = MyApplication.appContext;
        SharedPreferences prefs = context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
        return prefs.getString("fbCookies", null);
    }

    /**
     * Uses decimal units (1000, not 1024) and returns an empty string for a negative speed.
     * Example: 2,500,000 B/s gives kb 2500 and mb 2.5, so the MB string with "2.5"; 1500 gives the
     * KB string with "1.5"; 999 uses the byte string with the raw long.
     */
    public static String formatSpeed(Context context, long speedInBytes) {
        if (speedInBytes < 0) {
            return "";
        }
        double kb = (double) speedInBytes / 1000;
        double mb = kb / 1000;

        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        // Locale.US fixes the decimal separator as '.', and ".##" prints at most two decimals
        // without trailing zeros, so 2.5 shows as "2.5", not "2.50".
        DecimalFormat decimalFormat = new DecimalFormat(".##", decimalFormatSymbols);
        if (mb >= 1) {
            return context.getString(R.string.download_speed_mb, decimalFormat.format(mb));
        } else if (kb >= 1) {
            return context.getString(R.string.download_speed_kb, decimalFormat.format(kb));
        } else {
            return context.getString(R.string.download_speed_bytes, speedInBytes);
        }
    }

    /**
     * Builds a distinct target path and enqueues one Fetch request whose extras carry the media
     * details, so handleCompletedDownload can rebuild them. Any exception thrown here shows a long
     * toast on the foreground activity instead.
     */
    public static void downloadMedia(final VideoInfo videoInfo) {
        try {
            SharedPreferences sharedPreferences = MyApplication.foregroundActivity.getSharedPreferences("AwesomeWallpapers",
                    Context.MODE_PRIVATE);
            // The counter is stored under "fileName" and added to the current epoch milliseconds
            // to form the name, so time T with counter 3 gives video_(T+3).mp4.
            int fileCounter = sharedPreferences.getInt("fileName", 0);
            String filePath;
            // On Android 10 and newer the file goes into the app-specific Movies/FacebookVideos
            // folder, which copyToMediaStore later reads from; older versions write straight to
            // the public Movies folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                File root = new File(MyApplication.foregroundActivity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "/FacebookVideos/");
                // mkdirs also returns false when the folder already exists, so the error is logged
                // on every call after the first one.
                boolean created = root.mkdirs();

                if (!created) {
                    Log.e("Fetch", "Directory not created");
                }
                // Audio is checked before image, so a record with both flags set gets an .mp3
                // name.
                if (videoInfo.isAudio) {
                    filePath = root.getPath() + File.separator + "audio_" + (new Date().getTime() + fileCounter) + ".mp3";
                } else if (videoInfo.isImage) {
                    filePath = root.getPath() + File.separator + "image_" + (new Date().getTime() + fileCounter) + ".jpg";
                } else {
                    filePath = root.getPath() + File.separator + "video_" + (new Date().getTime() + fileCounter) + ".mp4";
                }

            } else {
                if (videoInfo.isAudio) {
                    filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/FacebookVideos/" + "audio_" + (new Date().getTime() + fileCounter) + ".mp3";
                } else if (videoInfo.isImage) {
                    filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/FacebookVideos/" + "image_" + (new Date().getTime() + fileCounter) + ".jpg";
                } else {
                    filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/FacebookVideos/" + "video_" + (new Date().getTime() + fileCounter) + ".mp4";
                }

            }

            Log.e("Fetch", "file path " + filePath);

            final Request request = new Request(videoInfo.url, filePath);

            request.setPriority(Priority.HIGH);
            request.setNetworkType(NetworkType.ALL);
            request.setGroupId(DownloadAdapter.GROUP_ID);

            // Fetch extras hold strings: the fields joined with + "" turn null into "null" and
            // booleans into "true" or "false".
            HashMap<String, String> map = new HashMap<>();
            map.put("url", videoInfo.url);
            map.put("author", videoInfo.author);
            map.put("facebookPostURL", videoInfo.pageUrl);
            map.put("filename", videoInfo.title);
            map.put("HDUrl", videoInfo.hdUrl);
            map.put("SDUrl", videoInfo.sdUrl);
            map.put("fileSize", videoInfo.fileSize);
            map.put("duration", videoInfo.duration + "");
            map.put("audioSrcUrl", videoInfo.audioSrcUrl + "");
            map.put("isAudio", videoInfo.isAudio + "");
            map.put("isImage", videoInfo.isImage + "");
            map.put("videoCoverSrc", videoInfo.videoCoverSrc + "");
            request.setExtras(new Extras(map));

            // Enqueueing is asynchronous and both callbacks are empty, so the counter below is
            // advanced whether or not the request is accepted.
            MyApplication.getFetch().enqueue(request, updatedRequest -> {
                // Request was successfully enqueued for download.
            }, error -> {
                // An error occurred enqueuing the request.
            });
            // Advancing the stored counter keeps the next name different even when two downloads
            // start in the same millisecond.
            SharedPreferences.Editor editor = MyApplication.foregroundActivity.getSharedPreferences("AwesomeWallpapers",
                    Context.MODE_PRIVATE).edit();
            editor.putInt("fileName", fileCounter + 1);
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MyApplication.foregroundActivity, "Not valid video URL, Please try another one.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Called with a finished Fetch download. It rebuilds VideoInfo from the extras written by
     * downloadMedia, using defaults for missing keys, and returns the file's final path, which is
     * the shared-storage path on Android 10+ when the copy worked. Each stage catches its own
     * exceptions, so a failure while saving still lets the notification be posted.
     */
    public static String handleCompletedDownload(Download download) {
        VideoInfo videoInfo = new VideoInfo();
        String url = download.getUrl();
        String filePath = download.getFile();
        Log.e("Fetch", "file path 1 " + filePath);
        Extras extras = download.getExtras();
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

        long byteSize = 0;
        File file;
        String name = "video";
        try {
            file = new File(filePath);
            // Keeps the text before the first dot, so video_12345.mp4 gives video_12345.
            name = file.getName().split("\\.")[0];
            byteSize = file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap thumb = null;
        try {
            String title = videoInfo.title;
            String author = videoInfo.author;
            if (!videoInfo.isImage) {
                // Non-image titles get the file name as a prefix, so a clip titled Clip becomes
                // video_12345_Clip.
                title = name + "_" + title;
            }
            long durationMillis = 0;
            if (videoInfo.isImage) {
                try {
                    File file1 = new File(download.getFile());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes the whole image at full size as ARGB_8888 for use as the large
                    // notification icon.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    InputStream inputStream = new FileInputStream(file1);
                    thumb = BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    thumb = null;
                }
            } else {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(MyApplication.foregroundActivity, Uri.fromFile(new File(filePath)));
                    String durationMillisStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                    // making thumbnail of download video
                    thumb = mediaMetadataRetriever.getFrameAtTime(1);
                    // A missing or empty duration leaves 0; otherwise the value is taken as
                    // milliseconds.
                    if (null != durationMillisStr && !durationMillisStr.equalsIgnoreCase("")) {
                        durationMillis = Long.parseLong(durationMillisStr);
                    }
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If reading the file fails, the duration stays 0 and thumb keeps whatever was
                    // set before the failure.
                    durationMillis = 0;
                }
            }
            // copy to shared media storage on Android 10 and newer
            String mediaUri = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String pathAndUri = copyToMediaStore(download, videoInfo);
                // copyToMediaStore returns "path --- uri". Index 0 becomes the stored path and
                // index 1 the MediaStore URI.
                // The URI is empty when the copy failed and the file stayed in app storage.
                String[] split = pathAndUri.split(" --- ", -1);
                // The -1 limit keeps the trailing empty field, so after a failed copy split[1] is
                // "" instead of being out of range.
                filePath = split[0];
                mediaUri = split[1];
                Log.e("Fetch", "file path 2 " + filePath);
            }
            // Creates the database helper on first use; it is closed again after each insert.
            if (null == MyApplication.dbHelper) {
                try {
                    MyApplication.dbHelper = new DownloadDatabase(MyApplication.foregroundActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Stores the final path and the MediaStore URI; the URI is empty before Android 10 or
            // when the file stayed in app storage.
            MyApplication.dbHelper.insert(title, filePath, byteSize, author, durationMillis, videoInfo.pageUrl,
                    videoInfo.url, videoInfo.videoCoverSrc, videoInfo.isAudio, videoInfo.isImage, mediaUri);
            MyApplication.dbHelper.close();

            // Asks the media scanner to index the final path.
            MediaScannerConnection.scanFile(MyApplication.foregroundActivity, new String[]{filePath},
                    null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent launchIntent = new Intent(MyApplication.foregroundActivity, MainActivity.class);
            launchIntent.putExtra("fromNotification", true);
            // Tapping the notification opens MainActivity with fromNotification set to true.
            PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.foregroundActivity, 0, launchIntent, 0);
            String clickVideoToPlay = MyApplication.foregroundActivity.getString(R.string.download_click_video);
            String downloadCompleteSummary = MyApplication.foregroundActivity.getResources().getString(R.string.complete_channel_name);

            //NotificationChannel for API 26 +
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) MyApplication.foregroundActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != notificationManager) {
                    // The channel is created only when absent and reused afterwards; its
                    // user-visible name comes from complete_channel_name.
                    NotificationChannel channel = notificationManager.getNotificationChannel("download_complete_listener");
                    if (null == channel) {
                        channel = new NotificationChannel("download_complete_listener", downloadCompleteSummary, NotificationManager.IMPORTANCE_HIGH);
                        notificationManager.createNotificationChannel(channel);
                    }
                }
            }

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.foregroundActivity, "download_complete_listener");
            builder.setSmallIcon(R.drawable.fb_download_filled);
            if (null != thumb) {
                builder.setLargeIcon(thumb);
            }
            builder.setContentTitle(MyApplication.foregroundActivity.getString(R.string.download_completed));
            builder.setContentText(clickVideoToPlay);
            builder.setAutoCancel(true);
            builder.setSound(notificationSound);
            builder.setChannelId("download_complete_listener");
            builder.setContentIntent(pendingIntent);
            builder.setColor(ContextCompat.getColor(MyApplication.foregroundActivity, R.color.colorPrimary));

            // The vibration pattern starts with a 100 ms wait, then alternates 100 ms on and 100
            // ms off.
            long SEC = 100; // 1 sec = 1000
            builder.setVibrate(new long[]{SEC, SEC, SEC, SEC, SEC});
            // The LED blinks in the primary color, 300 ms on and 300 ms off.
            builder.setLights(ContextCompat.getColor(MyApplication.foregroundActivity, R.color.colorPrimary), 300, 300);
            NotificationManager notificationManager = (NotificationManager) MyApplication.foregroundActivity.
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // Each completion takes a new id from notificationCounter, so notifications stack
            // instead of replacing one another.
            if (notificationManager != null)
                notificationManager.notify(notificationCounter.incrementAndGet(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The shared-storage path on Android 10+ after a successful copy; otherwise the path the
        // download was saved to.
        return filePath;
    }

    /**
     * Copies the downloaded file into shared media storage, under Music, Pictures or
     * Movies/FacebookVideos. It then deletes the private copy and returns "realPath ---
     * contentUri".
     * When the copy fails, the new entry is removed, the private copy is kept and
     * "privatePath --- " is returned.
     */
    public static String copyToMediaStore(Download downloadItem, VideoInfo videoInfo) {
        String fileUri;
        File downloadedFile = new File(downloadItem.getFile());
        ContentResolver contentResolver = MyApplication.foregroundActivity.getContentResolver();
        ContentValues contentValues = new ContentValues();
        Uri contentUri;
        String mimeType;
        // Only the collection, folder and MIME type differ per kind; the Images column names are
        // shared MediaColumns constants, so they apply to audio and video entries too.
        if (videoInfo.isAudio) {
            String relativePath = Environment.DIRECTORY_MUSIC + "/FacebookVideos/";
            mimeType = "audio/mpeg";
            // "external_primary" selects the primary shared storage volume.
            contentUri = MediaStore.Audio.Media.getContentUri("external_primary");
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
            contentValues.put(MediaStore.Images.Media.TITLE, downloadedFile.getName());
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, downloadedFile.getName());
        } else if (videoInfo.isImage) {
            String relativePath = Environment.DIRECTORY_PICTURES + "/FacebookVideos/";
            mimeType = "image/jpeg";
            contentUri = MediaStore.Images.Media.getContentUri("external_primary");
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
            contentValues.put(MediaStore.Images.Media.TITLE, downloadedFile.getName());
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, downloadedFile.getName());
        } else {
            String relativePath = Environment.DIRECTORY_MOVIES + "/FacebookVideos/";
            mimeType = "video/mp4";
            contentUri = MediaStore.Video.Media.getContentUri("external_primary");
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
            contentValues.put(MediaStore.Images.Media.TITLE, downloadedFile.getName());
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, downloadedFile.getName());
        }

        contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // DATE_ADDED is in seconds and DATE_TAKEN is in milliseconds, hence the division only on
        // the first.
        contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // IS_PENDING set to 1 hides the entry from other apps while its bytes are being written.
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);

        // If insert returns null, opening the descriptor throws and the catch block returns the
        // private path.
        Uri fileContentUri = contentResolver.insert(contentUri, contentValues);

        try {
            ParcelFileDescriptor fileDescriptor = MyApplication.foregroundActivity.getContentResolver().
                    openFileDescriptor(fileContentUri, "w");
            FileOutputStream fos = new FileOutputStream(fileDescriptor.getFileDescriptor());

            // The source is looked up by name in the app's Movies/FacebookVideos folder, where
            // downloadMedia writes on Android 10 and newer.
            File extDownloadsPath = new File(MyApplication.foregroundActivity
                    .getExternalFilesDir(Environment.DIRECTORY_MOVIES), "/FacebookVideos/");
            File currentFileInAppInternalStorage = new File(extDownloadsPath, downloadedFile.getName());
            FileInputStream fis = new FileInputStream(currentFileInAppInternalStorage);

            // Copies in 8 KB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            fis.close();
            fileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The unfinished entry is dropped and the download stays where it was saved.
            if (fileContentUri != null)
                contentResolver.delete(fileContentUri, null, null);
            return downloadedFile.getPath() + " --- ";
        }

        contentValues.clear();
        // Clearing IS_PENDING publishes the entry once the copy has finished.
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
        contentResolver.update(fileContentUri, contentValues, null, null);

        File file;
        file = new File(downloadItem.getFile());

        // The private file is deleted only after the shared entry has been published; a failed
        // delete is just logged.
        if (file.exists()) {
            final boolean deleted = file.delete(); //Deleting destination file.
            if (deleted)
                Log.e("Fetch", "file path -- file Deleted : " + downloadItem.getFile());
            else
                Log.e("Fetch", "file path -- file not Deleted : " + downloadItem.getFile());
        }

        // Resolves a filesystem path from the new entry's DATA column and joins it to the URI with
        // the same " --- " separator that handleCompletedDownload splits on.
        fileUri = getRealPathFromUri(fileContentUri) + " --- " + fileContentUri;
        return fileUri;
    }

    /**
     * Queries the URI and reads the DATA column of the first row. Returns "" for a null URI, the
     * URI's own path when the query gives no cursor, and the full URI string if anything throws.
     */
    public static String getRealPathFromUri(Uri contentUri) {
        try {
            if (contentUri == null) {
                return "";
            }
            Cursor cursor = MyApplication.foregroundActivity.getContentResolver().query(contentUri,
                    null, null, null, null);
            if (cursor == null) {
                return contentUri.getPath();
            } else {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = cursor.getString(index);
                cursor.close();
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentUri.toString();

    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }

}
