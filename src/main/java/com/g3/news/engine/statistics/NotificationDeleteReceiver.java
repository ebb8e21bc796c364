/*
 * Reports a swiped-away notification keyed by its msgId extra: to FirebaseManager when the
 * firebase flag is set, otherwise as an immediate "clear" statistic.
 */
package com.g3.news.engine.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortetix.firebasesdk.FirebaseManager;

public class NotificationDeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("firebase",false)) {
            FirebaseManager.onMessageClear(context, intent.getStringExtra("msgId"));
        }
        else{
            StatisticsManager.getInstance().uploadImmediate27("clear",intent.getStringExtra("msgId"));
        }

    }
}
