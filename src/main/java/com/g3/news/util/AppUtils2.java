package com.g3.news.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.g3.news.R;
import com.g3.news.entity.AppPreferences;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Click throttling, network and clock checks, and the store and share intents.
 */
public class AppUtils2 {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True for a tap less than 500 ms after the last tap let through; callers drop such taps. One
     * time is shared by all screens, so a tap that opened a screen also guards the first tap there.
     */
    public static synchronized boolean isFastClick() {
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
        String[] hours = AppPreferences.getInstance().getString("notificaiton_dailyre_time31", "12").split(";");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int slot = hours.length - 1;
        for (int i = 0; i < hours.length; i++) {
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
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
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
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareUrl(Activity activity, String url) {
        shareText(activity, url);
    }

    private static Uri getMarketUri(Context context) {
        return Uri.parse("market://details?id=" + context.getPackageName());
    }
}
