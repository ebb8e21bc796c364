// Stand-in for the push SDK's message statistics (push, show, click, clear): each event is logged, nothing is sent.
package com.tortetix.firebasesdk.statistic;

import android.content.Context;

import com.tortetix.firebasesdk.util.Logger;

public class StatisticReporter {

    public static void report(Context context, String messageId, String event) {
        Logger.info("statistic " + event + ": " + messageId);
    }
}
