// Stand-in for the in-house HTTP library's log helper: writes to android.util.Log.
package com.tortetix.net;

import android.util.Log;

public class Logger {
    private static final String TAG = "TortetixNet";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
