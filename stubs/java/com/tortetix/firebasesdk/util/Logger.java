// Stand-in for the push SDK's log helper: writes to android.util.Log under one tag while switched on.
package com.tortetix.firebasesdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "FirebaseSdk";

    private static boolean sEnabled = false;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void debug(String message) {
        if (sEnabled) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        if (sEnabled) {
            Log.i(TAG, message);
        }
    }

    public static void warn(String message) {
        if (sEnabled) {
            Log.w(TAG, message);
        }
    }

    public static void error(String message) {
        error(TAG, message);
    }

    public static void error(String tag, String message) {
        if (sEnabled) {
            Log.e(tag, message);
        }
    }
}
