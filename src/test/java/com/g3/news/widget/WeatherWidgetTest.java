/*
 * Stores a city as JSON before placing a Widget4X1Receiver widget, so a city is already set when
 * the widget is placed. The first render shows the news with a --°F placeholder. The temperature
 * changes only after the repeating weather alarm's PendingIntent is sent, and the test polls for
 * 74°F. It then clicks the temperature, checks the screen that was started, and finally sends the
 * stop broadcast, expecting the 4x1 fetch alarm to be gone. text() reads one view of the widget's
 * rendered view.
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
import com.g3.news.activity.WeatherActivity;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.concurrent.Callable;

/**
 * The 4x1 widget shows the news and the stored city's weather, which it has refreshed every
 * 3 hours; a tap on the weather opens the weather screen; the nightly stop ends its news fetch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class WeatherWidgetTest {

    private static final String FETCH = "com.g3.news.widget4x1.getnews.repeat.action";

    @Test
    public void theWidgetShowsTheWeatherAndOpensTheWeatherScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.awaitAppStart();
        // CITY_INFO holds the city as JSON with its Key and EnglishName.
        AppPreferences.getInstance().saveString("CITY_INFO", "{\"Key\":\"2001\",\"EnglishName\":\"Springfield\"}");
        final ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        final int id = widgets.createWidget(Widget4X1Receiver.class, R.layout.widget_layout_4x1);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "City marathon breaks its own record for runners".contentEquals(text(widgets, id, R.id.widget_title));
            }
        }));
        // Until a weather fetch has run, the temperature shows the placeholder --°F.
        assertEquals("--°F", text(widgets, id, R.id.widget_temperature));

        ScheduledAlarm weather = AppDriver.alarms("com.g3.news.repeat.weather").get(0);
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, weather.interval);
        // Sending the alarm's PendingIntent runs the weather refresh without waiting out the three
        // hours.
        weather.operation.send();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "74°F".contentEquals(text(widgets, id, R.id.widget_temperature));
            }
        }));
        widgets.getViewFor(id).findViewById(R.id.widget_temperature).performClick();
        AppDriver.idle(100);
        assertEquals(WeatherActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Exactly one fetch alarm exists before the stop broadcast and none after it, so the stop
        // cancels the fetch rather than rescheduling it.
        assertEquals(1, AppDriver.alarms(FETCH).size());
        app.sendBroadcast(new Intent("com.g3.news.widget.stop.fetch.news.action"));
        AppDriver.idle(100);
        assertTrue(AppDriver.alarms(FETCH).isEmpty());
    }

    /**
     * Reads the text of the given view in the given widget's rendered view.
     */
    private static CharSequence text(ShadowAppWidgetManager widgets, int id, int viewId) {
        return ((TextView) widgets.getViewFor(id).findViewById(viewId)).getText();
    }
}
