/*
 * Runs as one sequence. The main screen must show its first feed title before the news alarm is
 * fired. The notification's content intent is then sent, and the detail screen it started is
 * checked for its extras and for its rendered title.
 */
package com.g3.news.engine.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import com.g3.news.AppDriver;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.entity.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * After the feed was read, the daily news alarm fetches the news, posts a notification of the
 * first news with a picture, and tapping it opens that news.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsNotificationTest {

    @Test
    public void theNewsAlarmPostsANotificationThatOpensTheNews() throws Exception {
        assertTrue(AppDriver.showsTitle(AppDriver.startToMain(), "City marathon breaks its own record for runners"));
        AppDriver.awaitAppStart();
        // The notified news is the first one with a picture, so its title differs from the feed's
        // first title checked above.
        Notification notification = AppDriver.notificationOnAlarm("com.g3.news.repeat.request.notification.news", 1);
        notification.contentIntent.send();
        NewsDetailActivity detail = AppDriver.next(NewsDetailActivity.class);
        NewsBean news = detail.getIntent().getParcelableExtra("NEWS");
        assertEquals("Watch: a street band plays the whole station awake", news.getTitle());
        // A tap on this notification carries push_type 3; a tap on a pushed message carries 1.
        assertEquals(3, detail.getIntent().getIntExtra("push_type", 0));
        // The title may render only after loading, so it is polled for rather than checked once.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppDriver.texts(detail.getWindow().getDecorView(), news.getTitle()).isEmpty();
            }
        }));
    }
}
