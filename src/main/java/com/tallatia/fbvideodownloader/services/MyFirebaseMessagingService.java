/*
 * Turns each incoming push message into a local notification. An "AppsLink" value in the data
 * payload makes a tap open that link with a view intent; otherwise a tap opens MainActivity. The
 * text is the message's notification body, and the notification is posted on channel "20" with id
 * 0, so a new message replaces one still shown.
 */
package com.tallatia.fbvideodownloader.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.nexa.fbvideodownloader.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Token refreshes are ignored, so no token is stored or sent anywhere from here.
     */
    @Override
    public void onNewToken(String token) {
    }

    /**
     * Notices of messages deleted on the server are ignored as well.
     */
    @Override
    public void onDeletedMessages() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        String appLink = "";

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            // Null when the data payload has no "AppsLink" key. The check below treats null and
            // empty the same way.
            appLink = remoteMessage.getData().get("AppsLink");
        }

        if (remoteMessage.getNotification() != null) {

            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // A data-only message has no notification part, so the text becomes null and the
        // notification shows only the title.
        String body = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null;

        Intent intent;
        if (appLink != null && !appLink.equalsIgnoreCase("")) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appLink));
            // The link is opened by whatever app handles its scheme, which needs a new task when
            // started from a service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP reuses an existing MainActivity in the task and finishes the activities
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // The intent decides the target: the link viewer or MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, String.valueOf(20))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification is posted only on an existing channel; creating it again
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the same id, "20", that the builder above was given.
            notificationManager.createNotificationChannel(new NotificationChannel(String.valueOf(20),
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        notificationManager.notify(0, notificationBuilder.build());
    }

}
