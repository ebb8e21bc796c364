// Stand-in for the maker's commerce util LogUtils: debug logging.
package com.jb.ga0.commerce.util;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
