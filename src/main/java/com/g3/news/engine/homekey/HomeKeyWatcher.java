package com.g3.news.engine.homekey;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches from creation until unregister. A home key press makes the system close its dialogs
 * with the reason "homekey", which is passed on to the callback.
 */
public class HomeKeyWatcher {
    private final Activity mActivity;
    private final BroadcastReceiver mReceiver;

    public HomeKeyWatcher(Activity activity, final HomeKeyCallback callback) {
        mActivity = activity;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("homekey".equals(intent.getStringExtra("reason"))) {
                    callback.onHomeKey();
                }
            }
        };
        activity.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unregister() {
        mActivity.unregisterReceiver(mReceiver);
    }
}
