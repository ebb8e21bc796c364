// Stand-in for the maker's commerce util TopAppUtil: the package of the app in the foreground.
package com.jb.ga0.commerce.util.app;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class TopAppUtil {

    /**
     * The most recently used package (usage stats of the last minute, API 21 and up; they need
     * the usage-access grant), else the top task's package. "" when neither is known.
     */
    public static String getTopPackageName(Context context) {
        String topPackage = "";
        if (Build.VERSION.SDK_INT >= 21) {
            UsageStatsManager usageStatsManager =
                    (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            List<UsageStats> stats = usageStatsManager != null
                    ? usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 1000, now)
                    : null;
            long lastUsed = 0;
            if (stats != null) {
                for (UsageStats usageStats : stats) {
                    if (usageStats.getLastTimeUsed() > lastUsed) {
                        lastUsed = usageStats.getLastTimeUsed();
                        topPackage = usageStats.getPackageName();
                    }
                }
            }
            if (lastUsed > 0) {
                return topPackage;
            }
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            topPackage = tasks.get(0).topActivity.getPackageName();
        }
        return topPackage;
    }
}
