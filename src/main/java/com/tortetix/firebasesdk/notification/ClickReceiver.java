/*
 * Handles a notification click broadcast. It fires the PendingIntent carried under "clickIntent"
 * to open the target screen. Then, when a non-empty "messageId" extra is present, it passes the id
 * to DebugLogger while statistics are enabled and reports it as a "firebase_click" event.
 */
package com.tortetix.firebasesdk.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortetix.firebasesdk.FirebaseManager;
import com.tortetix.firebasesdk.util.DebugLogger;
import com.tortetix.firebasesdk.statistic.StatisticReporter;

//点击上传统计信息
//接收点击广播
public class ClickReceiver extends BroadcastReceiver {

    String messageId = "";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            //点击行为开启activity
            PendingIntent intent1 = intent.getParcelableExtra("clickIntent");
            // A cancelled PendingIntent is only printed, and the click is still reported below.
            try {
                intent1.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
            //统计上传点击行为messageId
            messageId = intent.getStringExtra("messageId");
            if (!TextUtils.isEmpty(messageId)) {
                if (FirebaseManager.statisticEnabled) {
                    DebugLogger.logMessageId(messageId);
                }
                StatisticReporter.report(context, messageId, "firebase_click");
            }
        }
    }
}
