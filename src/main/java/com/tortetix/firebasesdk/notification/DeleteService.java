/*
 * Service form of the clear handler, started by the delete PendingIntent that NotificationSender
 * builds. It reads the lowercase "messageid" extra and reports a non-empty id as a
 * "firebase_clear" event, handling one intent at a time on the IntentService worker thread.
 */
package com.tortetix.firebasesdk.notification;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.tortetix.firebasesdk.util.Logger;
import com.tortetix.firebasesdk.statistic.StatisticReporter;

//接收通知栏消息被清除上报
public class DeleteService extends IntentService {

    public DeleteService() {
        super("DeleteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null){
            String messageId = intent.getStringExtra("messageid");
            if (!TextUtils.isEmpty(messageId)) {
                StatisticReporter.report(this, messageId, "firebase_clear");
                Logger.info("通知栏消息被清除上传27协议");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("DeleteService 服务停止");
    }
}
