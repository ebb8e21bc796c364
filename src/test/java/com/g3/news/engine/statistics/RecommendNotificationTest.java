/*
 * Sets the clock to evening and stores the evening title before firing the recommendation alarm,
 * so the notification's title comes from that stored string. The notification's custom content
 * view is inflated into a throwaway FrameLayout so its text can be read. Its tap intent starts the
 * list screen, which is polled until the recommended news appears. A click on that news then
 * starts the detail screen, which is checked by the news id it carries.
 */
package com.g3.news.engine.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.NotificationRecommendActivity;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * The daily recommendation alarm posts a notification, titled for the time of day, of the
 * server's recommended news; tapping it opens their list, and a news there opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendNotificationTest {

    @Test
    public void theRecommendationNotificationOpensTheListOfRecommendedNews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.awaitAppStart();
        // 2000 is 20:00 in hhmm form, which selects the evening title stored on the next line.
        AppDriver.setLocalTime(2000);
        AppPreferences.getInstance().saveString("notification_daily_eve", "Tonight's top news");
        Notification notification = AppDriver.notificationOnAlarm("com.g3.news.repeat.request.notification.recommendation", 2);

        // RemoteViews.apply inflates the notification's layout so its TextViews can be read; the
        // FrameLayout only serves as the parent.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Tonight's top news", ((TextView) content.findViewById(R.id.title)).getText().toString());
        // The content line shows the recommended news's text, not the stored title.
        assertEquals("The cat that learned to open the fridge", ((TextView) content.findViewById(R.id.content)).getText().toString());

        notification.contentIntent.send();
        final NotificationRecommendActivity list = AppDriver.next(NotificationRecommendActivity.class);
        // The list fills only after its news are fetched, so the row is polled for.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppDriver.texts(list.getWindow().getDecorView(), "Mars rover finds layered rock in an old lake bed").isEmpty();
            }
        }));
        // A click on the row's text must start the detail screen for that news.
        AppDriver.clickText(list.getWindow().getDecorView(), "Mars rover finds layered rock in an old lake bed");
        Intent detail = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Checked by id 1006, the same news the push test fetches by id.
        assertEquals("1006", ((NewsBean) detail.getParcelableExtra("NEWS")).getNewsId());
    }
}
