/*
 * Static helpers that build strings and lists about the device and app: the current time as text,
 * the installed packages packed into NewsItemInfo objects, the default home app's package, a font
 * size label and which widgets are enabled. The last two read AppPreferences, so its instance must
 * be usable when they run.
 */
package com.g3.news.entity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.g3.news.NewsApplication;
import com.g3.news.entity.info.NewsItemInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppUtils {
    public static String getCurrentTime() {
        long time = System.currentTimeMillis();

        // A new formatter each call keeps SimpleDateFormat, which is not thread-safe, unshared; it
        // uses the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = new Date(time);
        return dateFormat.format(date);
    }

    public static List<NewsItemInfo> getInstalledApps(Context context) {
        List<NewsItemInfo> list = new ArrayList<NewsItemInfo>();
        PackageManager pm = context.getPackageManager();

        for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
            NewsItemInfo appInfoData = new NewsItemInfo();
            String packageName = packageInfo.packageName;
            ApplicationInfo ai = packageInfo.applicationInfo;
            String appName = ai.loadLabel(pm).toString();
            // 1 when the FLAG_SYSTEM bit is set, else 0.
            int systemApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) > 0 ? 1 : 0;
            // The home package is looked up again for each installed package, and only the
            // matching package gets 1.
            int homeLauncher = packageName.equals(getHomePackageName(NewsApplication.getAppContext())) ? 1 : 0;
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;


            // NewsItemInfo fields are reused: label holds the package name, count the system flag,
            // url the version name, position the version code, length the home flag and summary
            // the app label.
            appInfoData.setLabel(packageName);
            appInfoData.setCount(systemApp);
            appInfoData.setUrl(versionName);
            appInfoData.setPosition(versionCode);
            appInfoData.setLength(homeLauncher);
            appInfoData.setSummary(appName);
            list.add(appInfoData);
        }
        return list;
    }

    public static String getHomePackageName(Context context) {
        String packageName = "";
        Intent intent = new Intent(Intent.ACTION_MAIN);
        PackageManager pm = context.getPackageManager();
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = pm.resolveActivity(intent, 0);
        // Returns the empty string when nothing resolves or the resolving package is named
        // android.
        if (info != null && info.activityInfo != null && !info.activityInfo.packageName.equals("android")) {
            packageName = info.activityInfo.packageName;
        }
        return packageName;
    }

    public static String getFontSizeLabel() {
        // font_size comes from the default store; 1 to 5 map to numbered labels, and a missing or
        // out-of-range value gets the label for 3.
        int fontSize = AppPreferences.getInstance().getDefaultInt("font_size", 3);
        String sizeLabel;
        switch (fontSize) {
            case 1:
                sizeLabel = "1:小";
                break;
            case 2:
                sizeLabel = "2:较小";
                break;
            case 3:
                sizeLabel = "3:正常";
                break;
            case 4:
                sizeLabel = "4:较大";
                break;
            case 5:
                sizeLabel = "5:大";
                break;
            default:
                sizeLabel = "3:正常";
        }
        return sizeLabel;
    }

    public static String getWidgetState() {
        boolean isEnabled4X1 = AppPreferences.getInstance().getBoolean("widget_4x1_enable", false);
        boolean isEnabled4X4 = AppPreferences.getInstance().getBoolean("widget_4x4_enable", false);
        // Both flags true give both names joined by #; neither gives null. The 4x4 flag is
        // reported as widget4*2.
        if (isEnabled4X1) {
            if (isEnabled4X4) {
                return "widget4*1#widget4*2";
            } else {
                return "widget4*1";
            }
        } else {
            if (isEnabled4X4) {
                return "widget4*2";
            } else {
                return null;
            }
        }

    }
}
