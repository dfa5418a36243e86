/*
 * Runs as a sticky foreground service that watches the system clipboard. When the copied text is a
 * valid URL containing one of four domain patterns and some network is connected, it opens
 * MainActivity with that URL. onCreate registers the inner listener and builds an ongoing
 * notification: tapping it opens the app, and its action broadcasts "stop" to ActionReceiver.
 * onDestroy removes the listener again. The listener and the service share clipboardManager and
 * lastClipText, and lastClipText stops the same text from being handled twice in a row.
 */
package com.tallatia.fbvideodownloader.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.receiver.ActionReceiver;
import com.nexa.fbvideodownloader.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Clipboard extends Service {

    /**
     * Set in onCreate and cleared in onDestroy. The listener does nothing while it is null.
     */
    public ClipboardManager clipboardManager;
    public ClipChangedListener clipListener;
    public String tag = getClass().getSimpleName();
    /**
     * Text of the last handled clip. It starts empty, so the first non-empty copy always passes
     * the repeat check.
     */
    public String lastClipText = "";


    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so it offers no binder.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(tag + " onCreate: ", "onCreate called..");

        clipListener = new ClipChangedListener();
        //Listening to copied clips...
        clipboardManager = (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);

        // Without a clipboard service no listener is registered, and the service only shows its
        // notification.
        if (clipboardManager != null)
            clipboardManager.addPrimaryClipChangedListener(clipListener);


        // Opens the app when the notification is tapped
        final Intent openAppIntent = new Intent(Clipboard.this,
                MainActivity.class);
        final PendingIntent contentIntent = PendingIntent.getActivity(Clipboard.this,
                0, openAppIntent, 0);
        // Stop action of the notification
        final Intent stopIntent = new Intent(Clipboard.this, ActionReceiver.class);
        stopIntent.putExtra("action", "stop");
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing pending intent, so the
        // broadcast always carries "stop".
        final PendingIntent stopPendingIntent = PendingIntent.getBroadcast(
                Clipboard.this, 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        String channelName = getResources().getString(R.string.service_channel_name);
        // Channels exist only from API 26. The channel is created on first run and reused by id
        // afterwards, because the null check skips creation when it already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (notificationManager != null
                    && notificationManager.getNotificationChannel("fb_video_downloader_service") == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(
                        "fb_video_downloader_service", channelName,
                        NotificationManager.IMPORTANCE_HIGH));
            }
        }

        //finally make notification
        NotificationCompat.Builder notificationBuilder;

        // If decoding the large icon or building with the drawables throws, the fallback builder
        // below leaves out both icons and uses 0 as the action icon.
        try {
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_round);

            notificationBuilder = new NotificationCompat.Builder(Clipboard.this, "fb_video_downloader_service")
                    .setSmallIcon(R.drawable.ic_notification) // Icon
                    .setLargeIcon(largeIcon)
                    .setContentTitle(getString(R.string.service_name) + " is on") // Title
                    .setContentText(getString(R.string.copy_share))
                    .setContentIntent(contentIntent) // Click
                    .setChannelId("fb_video_downloader_service")
                    .setColor(ContextCompat.getColor(this,
                            R.color.colorPrimary))
                    .addAction(R.drawable.ic_clear_black_24dp,
                            getString(R.string.stop_service), stopPendingIntent);

            notificationBuilder.setOngoing(true);

        } catch (Exception e) {
            notificationBuilder = new NotificationCompat.Builder(Clipboard.this, "fb_video_downloader_service")
                    .setContentTitle(getString(R.string.service_name) + " is on") // Title
                    .setContentText(getString(R.string.copy_share))
                    .setContentIntent(contentIntent) // Click
                    .setChannelId("fb_video_downloader_service")
                    .setColor(ContextCompat.getColor(this,
                            R.color.colorPrimary))
                    .addAction(0,
                            getString(R.string.stop_service), stopPendingIntent);

            notificationBuilder.setOngoing(true);
        }

        Notification notification = notificationBuilder.build();

        // Together, the ongoing and no-clear flags keep the notification from being swiped away or
        // cleared while the service runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // Puts the service in the foreground under id 20158 with this notification. stopForeground
        // in onDestroy removes it.
        startForeground(20158, notification);


        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d(tag + " onDestroy: ", "onDestroy called..");

        // Passing true also removes the notification, before the listener is unregistered.
        stopForeground(true);
        stopSelf();

        try {
            // Nulling the manager after removal turns any late listener call into a no-op through
            // its null check.
            if (clipboardManager != null) {
                clipboardManager.removePrimaryClipChangedListener(clipListener);
                clipboardManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(tag + " onStartCommand: ", "onStartCommand called..");
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and the listener setup again.
        return START_STICKY;
    }

    /**
     * An inner class, so it reads the service's clipboardManager, lastClipText and tag directly.
     */
    public class ClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {

        @Override
        public void onPrimaryClipChanged() {
            Log.d(tag + " CLIP CHANGED: ", "onPrimaryClipChanged called..");

            if(clipboardManager != null) {
                try {
                    //data copied is available or not
                    if (clipboardManager.getPrimaryClip() != null) {
                        //get the clip
                        ClipData clipData = clipboardManager.getPrimaryClip();
                        //item at 0
                        String copiedData = clipData.getItemAt(0).coerceToText(Clipboard.this).toString();

                        Log.d(tag + " url", copiedData);

                        // Returns early when the clip text equals the last handled one, so the
                        // same copy reported twice opens the app only once.
                        if (lastClipText.equals(clipboardManager.getPrimaryClip().getItemAt(0).getText().toString()))
                            return;

                        // Recorded before the URL check, so a repeated copy that does not match is
                        // skipped as well.
                        lastClipText = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();

                        Matcher facebookLink = Pattern.compile("facebook.com").matcher(copiedData);
                        Matcher fbwatchLink = Pattern.compile("fb.watch").matcher(copiedData);
                        Matcher fbcomLink = Pattern.compile("fb.com").matcher(copiedData);
                        Matcher fbggLink = Pattern.compile("fb.gg").matcher(copiedData);
                        // Both conditions must hold: URLUtil accepts the text as a URL, and at
                        // least one pattern occurs somewhere in it. find searches the whole text,
                        // including path and query, not only the host.
                        if (URLUtil.isValidUrl(copiedData) && (facebookLink.find() || fbwatchLink.find() || fbcomLink.find() || fbggLink.find())) {
                            try {
                                // Any connected network counts as online
                                boolean connected = false;
                                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                                if (connectivityManager != null) {
                                    NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                                    if (allNetworkInfo != null) {
                                        // The loop stops at the first network in state CONNECTED.
                                        // No networks, or a null list, leaves connected false and
                                        // shows the toast.
                                        for (NetworkInfo info : allNetworkInfo) {
                                            if (info.getState() == NetworkInfo.State.CONNECTED) {
                                                connected = true;
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (connected) {

                                    Intent mainActivityIntent = new Intent(Clipboard.this, MainActivity.class);
                                    // MainActivity receives fromClipboard=true and the copied text
                                    // under "url".
                                    mainActivityIntent.putExtra("fromClipboard", true);
                                    mainActivityIntent.putExtra("url", copiedData);
                                    // A service has no task of its own, so starting an activity
                                    // from it needs FLAG_ACTIVITY_NEW_TASK.
                                    mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(mainActivityIntent);

                                } else {
                                    Toast.makeText(getApplication(),
                                            getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Log.d("No: ", "unsuccessful");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }//method end
    }//inner class ends
}
