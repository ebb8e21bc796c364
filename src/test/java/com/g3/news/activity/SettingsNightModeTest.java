/*
 * Turns on automatic night mode in settings and picks a night start an hour before now and a day
 * start an hour after, so the current time falls inside the night window. It then checks the shown
 * and stored day start, the read flag, and that AppCompat's default mode is night. It also checks
 * that an alarm to DayNightChangeReceiver, with isNight false, is set for the next day start.
 * Times are passed around as HHMM integers.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatDelegate;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.engine.receiver.DayNightChangeReceiver;
import com.g3.news.entity.AppPreferences;
import com.g3.news.util.ClockUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsNightModeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void automaticNightModeFollowsTheChosenTimesAndSetsTheNextSwitch() throws Exception {
        SettingsActivity settings = SettingsScreen.open();
        SettingsScreen.click(settings, R.string.key_auto_night_mode, "Automatic night mode");
        // Night from an hour ago until an hour from now.
        Calendar now = Calendar.getInstance();
        // Adding 23 before taking mod 24 steps an hour back without going negative. At 14:30,
        // night is 1330 and day is 1530; at 00:10, night is 2310 and day is 110.
        int night = (now.get(Calendar.HOUR_OF_DAY) + 23) % 24 * 100 + now.get(Calendar.MINUTE);
        int day = (now.get(Calendar.HOUR_OF_DAY) + 1) % 24 * 100 + now.get(Calendar.MINUTE);
        pickTime(settings, R.string.key_night_start_time, "Night mode starts at", night);
        pickTime(settings, R.string.key_day_start_time, "Day mode starts at", day);

        // The day start shows once as HH:MM, so 1530 shows as 15:30.
        assertEquals(1, AppDriver.texts(settings.findViewById(R.id.fragment),
                String.format("%02d:%02d", day / 100, day % 100)).size());
        assertEquals(day, PreferenceManager.getDefaultSharedPreferences(app).getInt("day_start_time", 0));
        assertTrue(AppPreferences.getInstance().isReadFlag());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long switchTime = 0;
        // Picks out the alarm whose saved intent targets the day/night receiver and skips any
        // other alarm.
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = Shadows.shadowOf(alarm.operation).getSavedIntent();
            if (new ComponentName(app, DayNightChangeReceiver.class).equals(intent.getComponent())) {
                // The default of true means the extra must be present and false, so the next
                // switch is to day.
                assertFalse(intent.getBooleanExtra("isNight", true));
                switchTime = alarm.getTriggerAtMs();
            }
        }
        // Compares whole seconds, so the milliseconds between scheduling and this call don't
        // matter. switchTime stays 0 if no alarm targets the receiver.
        assertEquals(ClockUtils.nextOccurrence(day) / 1000, switchTime / 1000);
    }

    /**
     * Splits the HHMM value into hour and minute, 1530 into 15 and 30, sets them on the picker,
     * and confirms.
     */
    private static void pickTime(SettingsActivity settings, int key, String title, int time) {
        SettingsScreen.click(settings, key, title);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(time / 100, time % 100);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(200);
    }
}
