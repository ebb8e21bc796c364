/*
 * Reports whether this app is in the foreground by finding, among ActivityManager's running
 * processes, the one named after the package and checking its importance.
 */
package com.g3.news.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppStateUtil {

    /**
     * Whether the app's main process is the one the user is looking at.
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // No process list is treated as background.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly after the package matches, and the first match decides.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
