// Stand-in for the push SDK's statistics setup: there is no statistics server to configure.
package com.tortetix.firebasesdk.statistic;

import android.content.Context;

public class StatisticConfig {

    public static void init(Context context) {
    }
}
