/*
 * Places a Widget4X3Receiver widget through the shadow AppWidgetManager, with WidgetHost handling
 * updates made per provider. The shadow and the widget id are kept in fields so assertShows can
 * reach them. Each step clicks a view in the widget's rendered view, then polls until the title
 * shows the expected news. From the first news, one next and two previous clicks land one step
 * before the first news shown.
 */
package com.g3.news.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.entity.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.concurrent.Callable;

/**
 * The 4x3 widget, once placed, fetches the server's widget news and shows them one at a time;
 * its arrows step through them and a tap opens the news.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class NewsWidgetTest {

    /**
     * Shadow of the app's AppWidgetManager, read by assertShows.
     */
    private ShadowAppWidgetManager mWidgets;
    /**
     * Id of the placed widget; it must be set before assertShows is called.
     */
    private int mId;

    @Test
    public void theWidgetShowsTheNewsStepsThroughThemAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.awaitAppStart();
        mWidgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        mId = mWidgets.createWidget(Widget4X3Receiver.class, R.layout.widget_layout_4x3);
        // Placing the widget sets a repeating news fetch every three hours under the widget4x2
        // fetch action.
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, AppDriver.alarms("com.g3.news.widget4x2.getnews.repeat.action").get(0).interval);
        assertShows("City marathon breaks its own record for runners");

        mWidgets.getViewFor(mId).findViewById(R.id.widget_next).performClick();
        assertShows("Watch: a street band plays the whole station awake");
        mWidgets.getViewFor(mId).findViewById(R.id.widget_previous).performClick();
        mWidgets.getViewFor(mId).findViewById(R.id.widget_previous).performClick();
        assertShows("A phone that lasts a week on one charge");

        // A tap on the picture opens the news shown at that moment, here the one reached by
        // stepping back.
        mWidgets.getViewFor(mId).findViewById(R.id.widget_pic).performClick();
        AppDriver.idle(100);
        Intent open = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("A phone that lasts a week on one charge", ((NewsBean) open.getParcelableExtra("NEWS")).getTitle());
        // FROM is expected to be 6 for a start from the widget; the default 0 would mean the extra
        // is missing.
        assertEquals(6, open.getIntExtra("FROM", 0));
    }

    /**
     * The title updates only after fetching, so it is polled for. The title is also passed as the
     * failure message, so a timeout names the news that never showed.
     */
    private void assertShows(final String title) throws Exception {
        assertTrue(title, AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // contentEquals compares the String with whatever CharSequence the TextView holds,
                // which need not be a String.
                return title.contentEquals(((TextView) mWidgets.getViewFor(mId).findViewById(R.id.widget_title)).getText());
            }
        }));
    }
}
