// Stand-in for the push SDK's resource helper: file checks, app icon, channel and manifest meta-data lookups.
package com.tortetix.firebasesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tortetix.net.device.DeviceInfo;

import java.io.File;

public class ResourceUtil {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static String getChannel(Context context) {
        return DeviceInfo.getChannel(context);
    }

    /**
     * The resource id a manifest meta-data entry names with android:resource, or 0 when there is
     * none.
     */
    public static int getMetaDataResId(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getInt(key, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(String.valueOf(e));
        }
        return 0;
    }
}
