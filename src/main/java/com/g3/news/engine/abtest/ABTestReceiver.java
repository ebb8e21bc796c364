/*
 * Reacts to any broadcast it is registered for by logging and asking ConfigManager to request the
 * A/B test configuration; the intent's contents are not read.
 */
package com.g3.news.engine.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.news.engine.ConfigManager;
import com.g3.news.util.Logger;

/**
 * ab测试广播接收器
 *
 */
public class ABTestReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logInfo("abtest", "onReceive");
        ConfigManager.getInstance().requestAbTest();
    }

}
