/*
 * Both tests set the local clock through AppDriver.setLocalTime in hhmm form. The first turns on
 * automatic night mode in SettingsActivity at 23:00. It then sends the switch alarm that was left,
 * at 6:01, to see the mode flip and the next alarm appear. nextSwitch checks that exactly one
 * switch alarm exists and returns the intent it will send. The second test calls
 * ClockUtils.pickNextTime directly; it returns 0 or 1 for whichever of its two times comes next
 * after now, wrapping past midnight.
 */
package com.g3.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.SettingsActivity;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

/**
 * Automatic night mode switches at the night and day start times (22:00 and 6:00 unless set),
 * each switch setting the alarm for the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class DayNightTest {

    private static final String SWITCH = "com.g3.news.day.night.change";

    @Test
    public void autoNightModeSwitchesAtTheSetTimesAndSetsTheNextSwitch() throws Exception {
        AppDriver.awaitAppStart();
        AppDriver.setLocalTime(2300);
        // The preference is scrolled into view so its row exists and can be found by its text.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment))
                .scrollToPreference(settings.getString(R.string.key_auto_night_mode));
        AppDriver.idle(300);
        AppDriver.clickText(settings.getWindow().getDecorView(), "Automatic night mode");
        // At 23:00 the switch goes straight to night: the read flag turns true and the default
        // mode becomes MODE_NIGHT_YES.
        assertTrue(AppPreferences.getInstance().isReadFlag());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The next switch is to day at 6:00 with isNight false; the default of true passed to the
        // read makes a missing extra fail.
        Intent toDay = nextSwitch(600);
        assertFalse(toDay.getBooleanExtra("isNight", true));

        AppDriver.setLocalTime(601);
        // Sends the switch alarm's PendingIntent at 6:01, just after the day start.
        AppDriver.alarms(SWITCH).get(0).operation.send();
        AppDriver.idle(100);
        assertFalse(AppPreferences.getInstance().isReadFlag());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // After the switch to day, the single alarm is now for 22:00 and carries isNight true.
        assertTrue(nextSwitch(2200).getBooleanExtra("isNight", false));
    }

    @Test
    public void theNextSwitchIsTheNearerOfTheTwoTimes() {
        AppDriver.setLocalTime(30);
        // At 0:30, 1:00 comes before 7:00, so index 0; with the arguments swapped, the same time
        // is index 1.
        assertEquals(0, ClockUtils.pickNextTime(100, 700));
        assertEquals(1, ClockUtils.pickNextTime(700, 100));
        AppDriver.setLocalTime(1200);
        // At 12:00, 1:00 has passed until tomorrow while 13:00 is an hour away, so index 1.
        assertEquals(1, ClockUtils.pickNextTime(100, 1300));
        AppDriver.setLocalTime(2300);
        // At 23:00 both times fall tomorrow, and 1:00 comes first, so index 0.
        assertEquals(0, ClockUtils.pickNextTime(100, 700));
    }

    /**
     * Asserts exactly one switch alarm, due at the given hhmm time, and returns the Intent saved
     * in its PendingIntent.
     */
    private static Intent nextSwitch(int time) {
        List<ScheduledAlarm> alarms = AppDriver.alarms(SWITCH);
        assertEquals(1, alarms.size());
        assertEquals(time, AppDriver.localTime(alarms.get(0).triggerAtTime));
        return Shadows.shadowOf(alarms.get(0).operation).getSavedIntent();
    }
}
