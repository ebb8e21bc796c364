/*
 * Fixes the local time, creates DataService, and checks that each repeating fetch alarm fires now
 * with its expected interval. It then sends the config alarm's PendingIntent and waits until two
 * news notification alarms exist. After that it checks both daily notification alarm sets against
 * the times the served config gives.
 */
package com.g3.news.engine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;

import com.g3.news.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The repeating fetches DataService sets when it starts, and the daily notification alarms it
 * sets once the remote config (fetched on the first of those alarms) arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    @Test
    public void theServiceSetsTheRepeatingFetchesAndTheConfigTheDailyNotifications() throws Exception {
        // The local time is written as hours times 100 plus minutes, the form that
        // AppDriver.localTime returns: 1200 here, and 800 for 8am below.
        AppDriver.setLocalTime(1200);
        Robolectric.buildService(DataService.class).create();
        assertEquals(8 * AlarmManager.INTERVAL_HOUR, interval("com.g3.news.repeat.request.start.data"));
        assertEquals(8 * AlarmManager.INTERVAL_HOUR, interval("com.g3.news.abtest"));
        assertEquals(AlarmManager.INTERVAL_DAY, interval("com.g3.news.repeat.location"));
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, interval("com.g3.news.repeat.weather"));

        // The server's config: daily recommendations at "9;18", news at "8am;8pm".
        ScheduledAlarm config = AppDriver.alarms("com.g3.news.repeat.request.start.data").get(0);
        // Sending the alarm fetches the config. Its arrival is marked by the two news alarms it
        // sets.
        config.operation.send();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.alarms("com.g3.news.repeat.request.notification.news").size() == 2;
            }
        }));
        assertDaily("com.g3.news.repeat.request.notification.recommendation", 900, 1800);
        assertDaily("com.g3.news.repeat.request.notification.news", 800, 2000);
    }

    /**
     * Checks that the action has exactly one alarm and that its first trigger falls within a
     * minute of now, then returns its repeat interval.
     */
    private static long interval(String action) {
        List<ScheduledAlarm> alarms = AppDriver.alarms(action);
        assertEquals(action, 1, alarms.size());
        assertTrue(action, Math.abs(alarms.get(0).triggerAtTime - System.currentTimeMillis()) < 60 * 1000);
        return alarms.get(0).interval;
    }

    /**
     * Turns each alarm's trigger into local time and checks that it fires within the next day and
     * repeats daily. The sorted times are then compared with the expected ones, so the order in
     * which the alarms were set does not matter.
     */
    private static void assertDaily(String action, Integer... times) {
        List<Integer> found = new ArrayList<>();
        for (ScheduledAlarm alarm : AppDriver.alarms(action)) {
            found.add(AppDriver.localTime(alarm.triggerAtTime));
            assertTrue(action, alarm.triggerAtTime - System.currentTimeMillis() < AlarmManager.INTERVAL_DAY);
            assertEquals(action, AlarmManager.INTERVAL_DAY, alarm.interval);
        }
        Collections.sort(found);
        assertEquals(action, Arrays.asList(times), found);
    }
}
