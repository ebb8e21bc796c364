/*
 * Service counterpart of the click receiver, started by the content PendingIntent that
 * NotificationSender attaches. It opens the activity carried in "clickIntent", or the app's launch
 * activity when that PendingIntent is cancelled, and reports a non-empty "messageId" as
 * "firebase_click". As an IntentService it handles each click on its worker thread, in arrival
 * order.
 */
package com.tortetix.firebasesdk.notification;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.tortetix.firebasesdk.FirebaseManager;
import com.tortetix.firebasesdk.util.DebugLogger;
import com.tortetix.firebasesdk.util.Logger;
import com.tortetix.firebasesdk.statistic.StatisticReporter;

//点击上传统计信息
//处理通知点击
public class ClickService extends IntentService {

    String messageId = "";

    public ClickService() {
        super("ClickService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            //点击行为开启activity
            PendingIntent intent1 = intent.getParcelableExtra("clickIntent");
            try {
                intent1.send();
            } catch (PendingIntent.CanceledException e) {
                //没有对应的目标activity时，启动应用自身
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            }

            //统计上传点击行为messageId
            messageId = intent.getStringExtra("messageId");
            // Clicks without an id still open their target but send no statistic.
            if (!TextUtils.isEmpty(messageId)) {
                if (FirebaseManager.statisticEnabled) {
                    DebugLogger.logMessageId(messageId);
                }
                StatisticReporter.report(this, messageId, "firebase_click");
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("ClickService服务停止");
    }
}
