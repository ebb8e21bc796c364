/*
 * Creates DataService, then posts a fresh ConfigEntity on the default EventBus at two local times
 * and reads back the alarms that were scheduled. The first post, at 2:00, falls inside the pause,
 * so the fetch waits for 6:00 with a three-hour repeat, and the stop alarm is set for the coming
 * midnight. The second post, at 10:00, falls outside the pause: the fetch is due about now, and
 * the count of one shows the earlier fetch alarm was replaced rather than joined by a second.
 */
package com.g3.news.engine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;

import com.g3.news.AppDriver;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.ConfigEntity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * With a widget on, each config DataService hears of sets the widget's news fetch, paused from
 * the stop hour (0) to the start hour (6), and the daily alarm that stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetFetchScheduleTest {

    private static final String FETCH = "com.g3.news.widget4x2.getnews.repeat.action";

    @Test
    public void theWidgetFetchWaitsForTheStartHourDuringThePause() {
        AppPreferences.getInstance().saveBoolean("widget_4x4_enable", true);
        Robolectric.buildService(DataService.class).create();

        // Local times are written as hhmm integers: 200 is 2:00, inside the 0 to 6 pause.
        AppDriver.setLocalTime(200);
        EventBus.getDefault().post(new ConfigEntity());
        ScheduledAlarm fetch = AppDriver.alarms(FETCH).get(0);
        assertEquals(600, AppDriver.localTime(fetch.triggerAtTime));
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, fetch.interval);
        ScheduledAlarm stop = AppDriver.alarms("com.g3.news.widget.stop.fetch.news.action").get(0);
        assertEquals(0, AppDriver.localTime(stop.triggerAtTime));
        // A stop time of 0 must be the next midnight, within a day of now, not one already past.
        assertTrue(stop.triggerAtTime - System.currentTimeMillis() < AlarmManager.INTERVAL_DAY);

        AppDriver.setLocalTime(1000);
        EventBus.getDefault().post(new ConfigEntity());
        assertEquals(1, AppDriver.alarms(FETCH).size());
        // At 10:00 the fetch is due within a minute of now instead of waiting for the start hour.
        assertTrue(Math.abs(AppDriver.alarms(FETCH).get(0).triggerAtTime - System.currentTimeMillis()) < 60 * 1000);
    }
}
