/*
 * Each push is a broadcast carrying a notification id and a JSON message. The shadow
 * NotificationManager is polled until a notification under that id appears, because the news must
 * be fetched first. The first notification's tap intent is checked for the fetched news and the
 * message id. A second push under another id is posted so two notifications are live at once. Both
 * delete intents are then sent, newest first, and the SDK's uploaded records must hold a clear
 * record for each message id.
 */
package com.g3.news.engine.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.g3.news.AppDriver;
import com.g3.news.entity.model.NewsBean;
import com.sytadex.go.gostaticsdk.GoStatisticsSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Callable;

/**
 * A pushed message names a news by id; the news is fetched from the server and notified, and
 * the message's id goes with a tap and with a dismissal (NotificationDeleteReceiver), each
 * notification's own.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void aPushedNewsIsFetchedNotifiedAndItsDismissalReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.awaitAppStart();
        // notification_id picks the id the notification is posted under (30, looked up below).
        // newsId 1006 is fetched, so the news shown comes from the server, not from the message's
        // own title and content.
        app.sendBroadcast(new Intent("com.g3.news.statistics.notification").putExtra("notification_id", 30)
                .putExtra("message", "{\"title\":\"Breaking\",\"content\":\"Water on Mars\",\"newsId\":\"1006\",\"message_id\":\"m7\"}"));
        final ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.getNotification(30) != null;
            }
        }));
        Notification notification = notifications.getNotification(30);

        notification.contentIntent.send();
        Intent tap = Shadows.shadowOf(app).getNextStartedActivity();
        // The tap carries the fetched news, titled from the server rather than "Breaking" from the
        // message.
        assertEquals("Mars rover finds layered rock in an old lake bed", ((NewsBean) tap.getParcelableExtra("NEWS")).getTitle());
        // push_type is 1 for a pushed news; the daily news alarm's tap carries 3.
        assertEquals(1, tap.getIntExtra("push_type", 0));
        // MSG_ID carries the message_id from the push JSON, m7 here.
        assertEquals("m7", tap.getStringExtra("MSG_ID"));

        // a second push while the first is still shown: each dismissal reports its own message
        app.sendBroadcast(new Intent("com.g3.news.statistics.notification").putExtra("notification_id", 31)
                .putExtra("message", "{\"title\":\"Later\",\"content\":\"More\",\"newsId\":\"1006\",\"message_id\":\"m8\"}"));
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.getNotification(31) != null;
            }
        }));
        // Dismissed in reverse order of posting. If both delete intents carried the latest
        // message's extras, both records would read m8, and the m7 check would fail.
        notifications.getNotification(31).deleteIntent.send();
        notification.deleteIntent.send();
        AppDriver.idle(100);
        // Records take the form 27||clear||<message id>, one for each dismissed notification.
        assertTrue(GoStatisticsSdk.getUploadedRecords().contains("27||clear||m8"));
        assertTrue(GoStatisticsSdk.getUploadedRecords().contains("27||clear||m7"));
    }
}
