/*
 * Drives MyFirebaseMessagingService with hand-built RemoteMessage bundles under Robolectric and
 * inspects the notification it posts. receive delivers one bundle, checks that channel "20" now
 * exists and returns the posted notification. tap reads the intent stored inside that
 * notification's content PendingIntent. The tests compare the title, body, channel and that stored
 * intent for three messages: one with a link, one with only a body, and one with an empty link and
 * no body.
 */
package com.tallatia.fbvideodownloader.shell;

import static com.tallatia.fbvideodownloader.shell.Shell.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.services.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push message becomes a notification on channel "20" whose tap opens its link or the app. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A fresh service is built and created for every message. The result is the notification
     * posted with id 0 and no tag, so the service must post under that id, and a later message
     * replaces the earlier one.
     */
    static Notification receive(Bundle message) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("20"));
        return shadowOf(manager).getNotification(0);
    }

    /**
     * getSavedIntent returns the Intent the PendingIntent was created with, so where a tap leads
     * is checked without launching anything.
     */
    static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messageWithLinkNotifiesAndItsTapOpensTheLink() {
        Bundle message = new Bundle();
        message.putString("gcm.n.body", "New version");
        message.putString("AppsLink", "https://example.com/app");
        Notification notification = receive(message);
        assertEquals(app().getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals("New version", shadowOf(notification).getContentText().toString());
        assertEquals("20", notification.getChannelId());
        assertEquals(Intent.ACTION_VIEW, tap(notification).getAction());
        assertEquals("https://example.com/app", tap(notification).getDataString());
    }

    @Test
    public void messageWithoutLinkOpensMain() {
        Bundle message = new Bundle();
        message.putString("gcm.n.body", "Hello");
        Intent open = tap(receive(message));
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The flags are masked, so other flags may be set alongside CLEAR_TOP.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A data-only message still notifies, without a body.
        Bundle data = new Bundle();
        // An empty link counts as no link: the tap opens MainActivity rather than an ACTION_VIEW
        // intent.
        data.putString("AppsLink", "");
        Notification notification = receive(data);
        assertNull(shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(), tap(notification).getComponent().getClassName());
    }
}
