/*
 * Wraps small Android lookups used by other code: whether a package is installed, opening a URL in
 * an outside viewer, the app's own version code, a channel id read from a raw resource, the device
 * time zone offset and the Android ID. Every method is static and the class keeps no state.
 * Failures are mostly caught and turned into false, 0 or a printed stack trace.
 */
package com.go.news.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;

import com.go.news.NewsSDK;
import com.go.news.res.RawResource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;

public class AppUtils {

    /**
     * 判断目标应用是否已经安装
     *
     * @param context           上下文环境
     * @param targetPackageName 目标应用包名
     * @return isInstalled
     */
    public static boolean isPackageInstalled(Context context, String targetPackageName) {
        // Stays false for a null context or package name, and any exception from the lookup, not
        // only a missing package, is also reported as not installed.
        boolean installed = false;
        if (context != null && targetPackageName != null) {
            try {
                context.getPackageManager().getPackageInfo(targetPackageName, PackageManager.GET_SHARED_LIBRARY_FILES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            } catch (Exception e) {
                installed = false;
            }
        }
        return installed;
    }

    /**
     * 跳转外部链接
     *
     * @param context 上下文
     * @param url     外部链接
     * @return openResult
     */
    public static boolean openUrl(Context context, String url) {
        boolean result = false;
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The new-task flag lets this start from a non-Activity context; if no app handles
                // the URI or the context is null, the exception is caught and false is returned.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 获取versionCode
     *
     * @param context 上下文环境
     * @return versionCode
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageinfo = null;
        try {
            packageinfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Yields 0 when the app's own package info cannot be found.
        return null == packageinfo ? 0 : packageinfo.versionCode;
    }

    /**
     * 获取最小支持版本
     * @param context 上下文环境
     * @return 最小支持版本
     */
    public static int getMinSupportedVersion(Context context) {
        // Fixed value; the context argument is not read.
        return 19;
    }

    public static String getChannelIdStr(Context context) {
        return readChannelId(context);
    }

    /**
     * 从raw资源中读取渠道号
     */
    public static String readChannelId(Context context) {
        Resources resources = context.getResources();
        InputStream in = resources.openRawResource(RawResource.uid);
        BufferedReader br = null;
        // Only the first line of the resource is used, trimmed of surrounding whitespace.
        String cid = "";
        try {
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            cid = br.readLine();
            br.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return cid.trim();
    }

    /**
     * 获取当前时区偏移小时值
     */
    public static int getTimeZoneOffsetHours() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        // ZONE_OFFSET is the raw offset in milliseconds, without daylight saving; integer division
        // truncates toward zero, so +5:30 (19,800,000 ms) gives 5 and -3:30 gives -3.
        return zoneOffset / 60 / 60 / 1000;
    }

    public static String getAndroidId() {
        // Reads through the context held by NewsSDK rather than one passed in.
        return Settings.Secure.getString(NewsSDK.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
