/*
 * Handles a day/night broadcast carrying an "isNight" extra, which counts as false when absent.
 * When that value differs from the stored read flag, it switches night mode, reschedules the
 * alarms from the stored night and day start times, and posts a SwitchHolder event on the default
 * EventBus.
 */
package com.g3.news.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.g3.news.R;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.SwitchHolder;
import com.g3.news.util.DayNightAlarms;

import org.greenrobot.eventbus.EventBus;

public class DayNightChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isNight = intent.getBooleanExtra("isNight", false);

        // A matching value means nothing has changed, so no alarm is rescheduled and no event is
        // posted.
        if (isNight != AppPreferences.getInstance().isReadFlag()) {
            DayNightAlarms.setNightMode(isNight);
            // Night start comes first in the array, then day start; each falls back to its literal
            // default when no value is stored.
            DayNightAlarms.scheduleDayNightAlarm(context, new int[]{
                    AppPreferences.getInstance().getDefaultInt(context.getString(R.string.key_night_start_time), 2200),
                    AppPreferences.getInstance().getDefaultInt(context.getString(R.string.key_day_start_time), 600)
            });
            EventBus.getDefault().post(new SwitchHolder());
        }
    }
}
