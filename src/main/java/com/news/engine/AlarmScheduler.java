/*
 * Schedules, reschedules and cancels repeating broadcast alarms through the system AlarmManager.
 * Each alarm is a broadcast PendingIntent identified by its request code and action string, so
 * scheduling again with the same pair updates the existing alarm and cancelling needs that same
 * pair. The immediate, daily and explicit-time entry points all funnel into scheduleAlarmAt, which
 * sets one repeating wall-clock wake-up alarm.
 */
package com.news.engine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.g3.news.util.Logger;

import java.util.Calendar;

public class AlarmScheduler {

    /**
     * The first broadcast is due at the current time, so it fires right away and then repeats
     * every interval milliseconds.
     */
    public static void scheduleRepeatingAlarm(Context context, int requestCode, long interval, String action) {
        long triggerAt = System.currentTimeMillis();
        scheduleAlarmAt(context, requestCode, triggerAt, interval, action);
    }

    /**
     * Every scheduling path ends here; triggerAt is an absolute wall-clock time in milliseconds
     * and interval is the repeat period.
     */
    public static void scheduleAlarmAt(Context context, int requestCode, long triggerAt, long interval, String action) {
        Logger.logInfo("GONewsAlarmManager", action);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent (same request code and action), so
        // AlarmManager replaces the earlier alarm instead of adding a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context,
                requestCode,
                new Intent(action),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP measures triggerAt against System.currentTimeMillis and wakes the device when
        // the alarm is due.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, interval, alarmIntent);
    }

    /**
     * The int interval widens to long for scheduleAlarmAt; all hour arithmetic stays within int
     * range because 24 hours is 86,400,000 ms.
     */
    public static void scheduleDailyAlarm(int hourOfDay, Context context, int requestCode, int interval, String action) {
        // Hour 0 becomes 24 so that midnight counts as the end of the current day rather than its
        // start, which keeps the delay below positive.
        if (hourOfDay == 0) {
            hourOfDay = 24;
        }
        Logger.logInfo("GONewsAlarmManager", "time:" + hourOfDay + "/requestCode:" + requestCode);

        long curTime = getMillisOfDay();
        // The delay is the time until the next occurrence of that hour: at 10:00 with hourOfDay 8,
        // curTime is 36,000,000 and the target is 28,800,000, so delay = 86,400,000 - 7,200,000 =
        // 79,200,000 ms (22 hours); at 06:00 it is 7,200,000 ms.
        long delay = (curTime <= hourOfDay * 60 * 60 * 1000) ? (hourOfDay * 60 * 60 * 1000 - curTime) :
                (24 * 60 * 60 * 1000 - (curTime - 60 * 60 * 1000 * hourOfDay));

        scheduleAlarmAt(context, requestCode, System.currentTimeMillis() + delay, interval, action);
    }

    /**
     * Returns milliseconds elapsed since local midnight in the default time zone, used by
     * scheduleDailyAlarm to place the next daily trigger.
     */
    public static long getMillisOfDay() {
        Calendar calendar = Calendar.getInstance();
        // 获得小时
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // 获得分钟
        int minute = calendar.get(Calendar.MINUTE);
        // 获得秒
        int second = calendar.get(Calendar.SECOND);
        // 获得毫秒
        int millisecond = calendar.get(Calendar.MILLISECOND);

        return hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000 + millisecond;
    }

    /**
     * The request code and action must match those used when scheduling, or the cancel targets a
     * different PendingIntent and the alarm keeps firing.
     */
    public static void cancelAlarm(Context context, int requestCode, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context,
                requestCode,
                new Intent(action),
                PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(alarmIntent);
    }
}
