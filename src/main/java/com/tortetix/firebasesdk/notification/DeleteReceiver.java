/*
 * Receives the broadcast sent when a notification is cleared and reports its id as
 * "firebase_clear". The extra key is lowercase "messageid", unlike the click path's "messageId".
 */
package com.tortetix.firebasesdk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortetix.firebasesdk.util.Logger;
import com.tortetix.firebasesdk.statistic.StatisticReporter;

//接收通知栏消息被清除上报
public class DeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null){
            String messageId = intent.getStringExtra("messageid");
            // Nothing is reported when the id is missing or empty.
            if (!TextUtils.isEmpty(messageId)) {
                StatisticReporter.report(context, messageId, "firebase_clear");
                Logger.info("通知栏消息被清除上传27协议");
            }
        }
    }
}
