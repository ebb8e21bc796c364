/*
 * Turns repeating fetch broadcasts into starts of FetchNewsService. Each of three known actions is
 * mapped to a service action, and the lock-screen request is dropped unless the locker preference
 * is on.
 */
package com.g3.news.activity.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.entity.AppPreferences;
import com.g3.news.engine.service.FetchNewsService;
import com.g3.news.util.Logger;

public class FetchNewsReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Intent intent1 = new Intent(context, FetchNewsService.class);

        // The service is started only when the stored locker flag is true; a false flag returns
        // before startService.
        if ("com.g3.news.repeat.request.lockscreen.news".equals(action)) {
            boolean isLocker = AppPreferences.getInstance()
                    .getDefaultBooleanOnly(
                            NewsApplication.getAppContext().getString(R.string.key_locker));
            Logger.logInfo("FetchNewsService", "新闻锁屏开关：" + isLocker);
            if (!isLocker) {
                return;
            }
            intent1.setAction("locker_news");
        } else if ("com.g3.news.repeat.request.notification.news".equals(action)) {
            Logger.logInfo("FetchNewsService", "拉取notification新闻");
            intent1.setAction("notification_news");
        } else if ("com.g3.news.repeat.request.notification.recommendation".equals(action)) {
            Logger.logInfo("FetchNewsService", "拉取notification推荐新闻");
            intent1.setAction("notification_recommendation");
        }
        // Any action not matched above still reaches this line and starts the service with no
        // action set.
        context.startService(intent1);
    }
}
