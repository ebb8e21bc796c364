/*
 * Static helpers used across the app. They cover package version lookups, device and advertising
 * ids, the locale string, a single network location fix and tap debouncing. They also report the
 * Wi-Fi state, the time-of-day period and the due reminder slot, clear views held by
 * InputMethodManager, and start market and share intents. The only shared state is the last
 * accepted tap time behind isFastClick. The market helpers build their link from getMarketUri, and
 * openGooglePlay falls back to openInMarket.
 */
package com.g3.news.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.entity.AppPreferences;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * Each failure returns the fixed "UNABLE-TO-RETRIEVE" text instead of null. That includes a
     * missing Play services, I/O errors, and the IllegalStateException the library throws when
     * called on the main thread.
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
     * Returns 0 for a null package name or a package that is not installed.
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
     * Returns "0.0" for a null package name or an unknown package.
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
     * Gives the version code as text, "unknown" when any exception occurs.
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

    public static int getBuildCode(Context c) {
        return 46;
    }

    /**
     * Like getAppVersionName's sibling above, any exception leaves "unknown".
     */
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
     * Finds this process by matching its pid among the running processes; returns "" when the list
     * is null, no entry matches, or the lookup throws.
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
     * Reads only the first line of the raw "uid" resource and trims surrounding whitespace.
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
     * Builds "language-country" from the default locale, e.g. en_US gives "en-US" and a locale
     * without a country gives "en-"; "zh-CN" is kept only if that throws.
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
     * Only the network provider is used; when it is off, onError runs even if GPS is on, which the
     * log line shows. The null looper makes the callback arrive on the calling thread's looper, so
     * the caller needs one, and location permission must be granted.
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

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Uses the application context, so callers need no context of their own.
        return Settings.Secure.getString(NewsApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Starts at 0, so the first tap after launch always passes.
     */
    private static long lastClickTime;

    /**
     * True for a tap less than 500 ms after the last tap let through; callers drop such taps. One
     * time is shared by all screens, so a tap that opened a screen also guards the first tap there.
     */
    public static synchronized boolean isFastClick() {
        // Example: taps at 1000 and 1300 ms; the second is rejected and leaves the time at 1000,
        // so a tap at 1600 passes (600 ms later).
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no active network at all, or when a connected network is not Wi-Fi.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 0 for the morning (6:00 to 12:00), 1 for the afternoon (12:00 to 18:00), 2 for the evening
     * and night.
     */
    public static int getDayPeriod() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 6 && hour < 12) {
            return 0;
        } else if (hour >= 12 && hour < 18) {
            return 1;
        }
        return 2;
    }

    /**
     * Index, in the daily recommendation hours ("notificaiton_dailyre_time31", e.g. "9;18", the
     * same list DataService schedules the reminders from), of the reminder now due: the last hour
     * that has been reached today, or the last hour of the list before the first one of the day.
     */
    public static int getReminderSlot() {
        // An unset preference gives the single hour "12", so the slot is always 0. Each entry must
        // be a whole hour that Integer.valueOf can parse.
        String[] hours = AppPreferences.getInstance().getString("notificaiton_dailyre_time31", "12").split(";");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int slot = hours.length - 1;
        for (int i = 0; i < hours.length; i++) {
            // Later matches overwrite earlier ones, so the hours must be in rising order. With
            // "9;18": hour 10 gives 0, hour 20 gives 1, and hour 7 matches nothing and keeps the
            // default, 1.
            if (Integer.valueOf(hours[i]) <= hour) {
                slot = i;
            }
        }
        return slot;
    }

    /**
     * InputMethodManager keeps the views that last had focus, and with them their activity after it
     * is destroyed. Clears those that belong to the given context; a field this Android version
     * lacks is skipped.
     */
    public static void clearInputMethodRefs(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                // These fields are private to InputMethodManager, so reflection and setAccessible
                // are needed to read and clear them.
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                // Compared by identity, so views of other activities keep their reference.
                if (view instanceof View && ((View) view).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The app's page in the Google Play app, or in any market app when Google Play is missing.
     */
    public static void openGooglePlay(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, getMarketUri(activity));
        // Limiting the intent to the Google Play package makes startActivity throw when that app
        // is missing, which triggers the fallback.
        intent.setPackage("com.android.vending");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openInMarket(activity);
        }
    }

    /**
     * The app's page in whichever market app handles market links.
     */
    public static void openInMarket(Activity activity) {
        try {
            // With no market app, the error is only logged and nothing opens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, getMarketUri(activity)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the app's name and its market link.
     */
    public static void shareApp(Activity activity) {
        shareText(activity, activity.getString(R.string.app_name) + " " + getMarketUri(activity));
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The null chooser title leaves the system default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareUrl(Activity activity, String url) {
        shareText(activity, url);
    }

    private static Uri getMarketUri(Context context) {
        return Uri.parse("market://details?id=" + context.getPackageName());
    }
}
