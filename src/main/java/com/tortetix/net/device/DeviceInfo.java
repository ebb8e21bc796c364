/*
 * Collects device and app facts through static helpers: a persistent device id, locale language
 * and country, SIM country, connection type, OS version and model, app version, and a manifest
 * channel value. The only state is the device id cached in private shared preferences and the
 * metaDataKey field that getChannel reads. Network type flows from getNetworkTypeCode, which
 * checks the active connection and asks getMobileNetworkType for cellular links, to
 * getNetworkTypeName, which turns the numeric code into a label. Most failures are absorbed and
 * turned into defaults such as "", 0, -1 or "200".
 */
package com.tortetix.net.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfo {

    /**
     * Manifest meta-data key read by getChannel; while it is empty the lookup is skipped and the
     * default channel is returned.
     */
    private static String metaDataKey = "";


    public static String getDeviceId(Context context) {

        // A null context yields an empty id instead of an exception.
        if (context == null)
            return "";
        android.content.SharedPreferences preferences = context.getSharedPreferences("services_app_machine", Context.MODE_PRIVATE);
        // A stored id wins, so after the first call the same value comes back on every later call,
        // even if ANDROID_ID later differs.
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A missing or empty secure id is replaced by a random UUID. Either way the id is
            // saved with apply(), which writes in the background while the value returned here is
            // already in memory.
            if (id == null || id.equals("")) {
                id = UUID.randomUUID().toString();
            }
            preferences.edit().putString("device_id", id).apply();
        }

        return id;
    }

    public static String getLanguage(Context context) {
        // Language code of the current configuration locale, lower-cased, e.g. "en".
        return context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
    }


    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry().toUpperCase();
    }

    public static String getSimCountry(Context context) {
        String countryCode = "";
        // Any failure reading the SIM, such as a null telephony service, is swallowed and leaves
        // the code empty, so the locale fallback below applies.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = telephonyManager.getSimCountryIso();
        } catch (Exception e) {
        }
        // A comma-separated value is reduced to the first non-blank of its first two entries, e.g.
        // "us,ca" gives "us" and ",ca" gives "ca".
        if (countryCode != null && !countryCode.trim().equals("") && countryCode.contains(",")) {
            String[] split = countryCode.split(",");
            if (split.length > 1) {
                if (split[0] != null && !split[0].trim().equals("")) {
                    countryCode = split[0];
                } else if (split[1] != null && !split[1].trim().equals("")) {
                    countryCode = split[1];
                }
            }
        }

        // A null or empty SIM value falls back to the locale country, and the result is
        // upper-cased either way.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getCountry(context);
        }

        return countryCode.toUpperCase();
    }


    public static String getNetworkTypeName(Context context) {
        String type;
        // Codes come from getNetworkTypeCode: 1 to 3 are mobile generations, 4 is Wi-Fi, and 0 or
        // any other value becomes UNKNOWN.
        switch (getNetworkTypeCode(context)) {
            case 1:
                type = "2G";
                break;
            case 2:
                type = "3G";
                break;
            case 3:
                type = "4G";
                break;
            case 4:
                type = "WIFI";
                break;
            default:
                type = "UNKNOWN";
        }

        return type;
    }

    /**
     * 返回 0 未知，1 2g，2 3g，3 4g，4 wifi
     */
    private static int getNetworkTypeCode(Context context) {
        int netType = 0;
        if (context == null) {
            return netType;
        }
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo info = connMgr.getActiveNetworkInfo();
                // Only a connected active network counts. The type name is compared
                // case-insensitively, and names other than WIFI and MOBILE leave the code at 0.
                if (info != null && info.isConnected()) {
                    String name = info.getTypeName();
                    if (name.equalsIgnoreCase("WIFI")) {
                        netType = 4;
                    } else if (name.equalsIgnoreCase("MOBILE")) {
                        netType = getMobileNetworkType(context);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the lookup reports unknown (0).
            return netType;
        }

        return netType;
    }

    private static int getMobileNetworkType(Context context) {
        int status = 0;
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Network types not listed in this switch leave status at 0, so they read as UNKNOWN.
        switch (mTelephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                status = 1; // 2G
                break;

            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case 14:// TelephonyManager.NETWORK_TYPE_EHRPD
            case 15:// TelephonyManager.NETWORK_TYPE_HSPAP:
                status = 2;
                break;

            case TelephonyManager.NETWORK_TYPE_LTE:// 13
                status = 3; // 4G
                break;

            case TelephonyManager.NETWORK_TYPE_UNKNOWN://0
                status = 0;
                break;

        }

        return status;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getVersionCode(Context context) {
        // Stays -1 when the package manager is null or the package cannot be found.
        int code = -1;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo pkgInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

                if (pkgInfo != null) {
                    code = pkgInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    public static String getVersionName(Context context) {
        // Stays empty when the package lookup fails.
        String name = "";

        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo pkgInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

                if (pkgInfo != null) {
                    name = pkgInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    public static String getPackageName(Context context) {
        String name = "";
        if (context != null) {
            name = context.getPackageName();
        }
        return name;
    }

    public static String getChannel(Context context) {

        PackageManager packageManager = context.getPackageManager();

        String value = "";
        if (!TextUtils.isEmpty(metaDataKey) && packageManager != null) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    // The value is turned into text with String.valueOf, so numeric meta-data
                    // becomes its decimal form.
                    Object object = applicationInfo.metaData.get(metaDataKey);
                    if (object != null)
                        value = String.valueOf(applicationInfo.metaData.get(metaDataKey));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // An empty or absent channel value becomes the default "200".
        return "" + (TextUtils.isEmpty(value) ? "200" : value);
    }

}
