package com.g3.news.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;

import com.g3.news.engine.receiver.DayNightChangeReceiver;
import com.g3.news.entity.AppPreferences;

/**
 * Night mode and the alarm that switches it at the stored night and day start times (hhmm ints,
 * e.g. 2200 and 600).
 */
public class DayNightAlarms {
    private static final String ACTION_DAY_NIGHT_CHANGE = "com.g3.news.day.night.change";
    private static final int REQUEST_CODE = 15;

    /**
     * The current mode is kept in AppPreferences' in-memory flag (isReadFlag), which the screens
     * and DayNightChangeReceiver compare against. Activities created from now on use the matching
     * night or day resources.
     */
    public static void setNightMode(boolean isNight) {
        AppPreferences.getInstance().setReadFlag(isNight);
        AppCompatDelegate.setDefaultNightMode(isNight ? AppCompatDelegate.MODE_NIGHT_YES
                : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * times holds the night start, then the day start. One alarm is set, at whichever of the two
     * comes next, with the extra isNight telling DayNightChangeReceiver which mode starts then; the
     * receiver sets the following alarm. Scheduling again replaces the earlier alarm.
     */
    public static void scheduleDayNightAlarm(Context context, int[] times) {
        int next = ClockUtils.pickNextTime(times[0], times[1]);
        Intent intent = buildIntent(context);
        intent.putExtra("isNight", next == 0);
        PendingIntent operation = PendingIntent.getBroadcast(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC_WAKEUP, ClockUtils.nextOccurrence(times[next]), operation);
    }

    /**
     * The mode in force stays as it is.
     */
    public static void cancelDayNightAlarm(Context context) {
        PendingIntent operation = PendingIntent.getBroadcast(context, REQUEST_CODE, buildIntent(context),
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(operation);
    }

    private static Intent buildIntent(Context context) {
        Intent intent = new Intent(ACTION_DAY_NIGHT_CHANGE);
        intent.setClass(context, DayNightChangeReceiver.class);
        return intent;
    }
}
