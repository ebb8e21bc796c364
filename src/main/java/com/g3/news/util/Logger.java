/*
 * Thin wrappers over android.util.Log: the tagged methods pass the caller's tag through, while
 * logMessage always logs at info level under the fixed tag below.
 */
package com.g3.news.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "GONews";

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logMessage(String message) {
        Log.i(TAG, message);
    }

}
