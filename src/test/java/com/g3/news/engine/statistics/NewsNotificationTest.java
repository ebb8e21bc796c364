package com.g3.news.engine.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.g3.news.AppDriver;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.engine.service.FetchNewsService;
import com.g3.news.entity.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Callable;

/**
 * J28: the daily news alarm fetches the news, posts a notification of the first news with a
 * picture, and tapping it opens that news.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsNotificationTest {

    @Test
    public void theNewsAlarmPostsANotificationThatOpensTheNews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.awaitAppStart();
        Shadows.shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.g3.news.repeat.request.notification.news"));
        AppDriver.idle(100);
        Intent fetch = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(FetchNewsService.class.getName(), fetch.getComponent().getClassName());
        Robolectric.buildService(FetchNewsService.class, fetch).create().startCommand(0, 1);

        final ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.getNotification(1) != null;
            }
        }));
        Notification notification = notifications.getNotification(1);
        notification.contentIntent.send();
        NewsDetailActivity detail = AppDriver.next(NewsDetailActivity.class);
        NewsBean news = detail.getIntent().getParcelableExtra("NEWS");
        assertEquals("Watch: a street band plays the whole station awake", news.getTitle());
        assertEquals(3, detail.getIntent().getIntExtra("push_type", 0));
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppDriver.texts(detail.getWindow().getDecorView(), news.getTitle()).isEmpty();
            }
        }));
    }
}
