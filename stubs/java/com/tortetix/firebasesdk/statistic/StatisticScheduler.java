// Stand-in for the push SDK's periodic statistics upload: there is nothing to upload, so nothing is scheduled.
package com.tortetix.firebasesdk.statistic;

import android.content.Context;

public class StatisticScheduler {
    private static StatisticScheduler sInstance;

    public static synchronized StatisticScheduler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatisticScheduler();
        }
        return sInstance;
    }

    public void start() {
    }
}
