// Stand-in for Firebase Crash Reporting: the log line goes to logcat only, no report is sent.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    /**
     * @param level an android.util.Log priority, e.g. Log.DEBUG (3)
     */
    public static void logcat(int level, String tag, String message) {
        Log.println(level, tag, message);
    }
}
