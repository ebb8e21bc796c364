// Stand-in for the push SDK's token report to its server: the token is logged, nothing is sent.
package com.tortetix.firebasesdk.statistic;

import android.content.Context;

import com.tortetix.firebasesdk.util.Logger;

public class TokenReporter {

    public static void report(Context context, String token, String extra) {
        Logger.info("token: " + token);
    }
}
