package com.g3.news.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread, so call
     * this from a background thread. Every caught failure returns "UNABLE-TO-RETRIEVE".
     */
    public static String getAdvertisingId(Context c) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(c);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        if (adInfo != null) {
            return adInfo.getId();
        }
        return "UNABLE-TO-RETRIEVE";
    }

    /**
     * Returns 0 when packageName is null or no such package is installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        int code = 0;
        if (packageName != null) {
            PackageManager manager = context.getPackageManager();
            PackageInfo info;
            try {
                info = manager.getPackageInfo(packageName, 0);
                code = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("AppUtils", "getVersionCodeByPkgName=" + packageName
                        + " has " + e.getMessage());
            }
        }
        return code;
    }

    /**
     * Returns "0.0" when packageName is null or the package is not found.
     */
    public static String getVersionName(Context c, String packageName) {
        String vnm = "0.0";
        if (packageName != null) {
            PackageManager manager = c.getPackageManager();
            PackageInfo info;
            try {
                info = manager.getPackageInfo(packageName, 0);
                vnm = info.versionName;
            } catch (PackageManager.NameNotFoundException ex) {
            }
        }
        return vnm;
    }

    /**
     * This app's own version code.
     */
    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * This app's own version name.
     */
    public static String getVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /**
     * Returns versionCode as text, e.g. "46", or "unknown" on any exception.
     */
    public static String getAppVersionCode(Context c) {
        String verName = "unknown";
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                verName = info.versionCode + "";
            }
        } catch (Exception e) {
        }
        return verName;
    }

    /**
     * Fixed value, independent of the context and the installed version.
     */
    public static int getBuildCode(Context c) {
        return 46;
    }

    public static String getAppVersionName(Context c) {
        String verName = "unknown";
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                verName = info.versionName;
            }
        } catch (Exception e) {
        }
        return verName;
    }

    /**
     * Finds this process by pid among the running processes. Returns "" when the list is null,
     * nothing matches, or a lookup throws.
     */
    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();

            if (appProcesses == null)
                return "";
            for (ActivityManager.RunningAppProcessInfo car : appProcesses) {
                if (car.pid == pid) {
                    return car.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUid(Context context) {
        String uid = readUidFromRaw(context);
        return uid;
    }

    /**
     * Only the first line of R.raw.uid is used, with surrounding whitespace trimmed.
     */
    public static String readUidFromRaw(Context context) {
        InputStream is = context.getResources().openRawResource(R.raw.uid);
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String uid = "";
        try {
            uid = bufferedReader.readLine();
            bufferedReader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uid.trim();
    }

    /**
     * Gives "language-COUNTRY", e.g. "en-US". A locale with no country gives "en-". "zh-CN" is
     * used only if the lookup throws.
     */
    public static String getLocale() {
        String locale = "zh-CN";

        try {
            Locale cl = Locale.getDefault();
            locale = String.format("%s-%s", cl.getLanguage(), cl.getCountry());
        } catch (Throwable e) {

        }

        return locale;
    }

    /**
     * Only the network provider is requested; GPS state is just logged. If it is disabled, onError
     * runs when non-null. The null looper delivers the update on the calling thread's Looper, so
     * that thread needs one.
     */
    public static void requestLocation(Context context, LocationListener locationListener, Runnable onError) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Logger.logInfo("location", "Provider:" + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) + "/" + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
        } else if (onError != null) {
            onError.run();
        }
    }

    /**
     * Uses the application context, so callers need no Context of their own.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(NewsApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

}
