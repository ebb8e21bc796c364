/*
 * On a location broadcast, requests a device location, and when it differs from the last saved
 * position, looks up the city for it. On a successful lookup it saves the city and position,
 * resets the last weather time and schedules a repeating weather broadcast. The receiver stops
 * early when the user-locker reconfig flag is set and the locker setting is off. A failure
 * callback exists only on first start; it re-sends this same broadcast an hour later with an
 * incremented "times" extra, for at most three retries.
 */
package com.g3.news.engine.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.g3.news.R;
import com.news.engine.AlarmScheduler;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.CityInfo;
import com.g3.news.util.AppUtils;
import com.g3.news.util.Logger;
import com.google.gson.Gson;

import rx.Subscriber;

public class LocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Location is skipped only when RECONFIG_BY_USER_LOCKER is true and the key_locker setting
        // is false; any other combination continues.
        if (AppPreferences.getInstance().getBooleanValue("RECONFIG_BY_USER_LOCKER")
                && !AppPreferences.getInstance().getDefaultBooleanOnly(context.getString(R.string.key_locker))) {
            return;
        }
        Logger.logInfo("天气", "进行定位");
        // The callback stays null unless firstStart is set, so later starts pass null to
        // requestLocation and get no retry from here.
        Runnable failureCallback = null;  // 尝试3倍定位，起间隔1h
        if (AppPreferences.firstStart) {
            failureCallback = new Runnable() {
                @Override
                public void run() {
                    int times = intent.getIntExtra("times", 0);
                    // The first broadcast has no "times" extra and reads 0. Retries then carry 1,
                    // 2 and 3, and a broadcast with 3 schedules nothing more.
                    if (times < 3) {
                        Logger.logInfo("天气", "定位失败，等待重试");
                        Logger.logInfo("location", "retry " + times);
                        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        Intent intent2 = new Intent(context.getPackageName() + ".repeat.location");
                        Bundle bundle = new Bundle();
                        bundle.putInt("times", ++times);
                        intent2.putExtras(bundle);
                        // Request code 13 with FLAG_UPDATE_CURRENT keeps one PendingIntent for
                        // this action, so a newer retry replaces the extras of any pending one.
                        PendingIntent operation = PendingIntent.getBroadcast(context, 13, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                        // A one-shot wake-up alarm set one hour after the failure.
                        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 60 * 1000, operation);
                    }
                }
            };
        }
        AppUtils.requestLocation(context, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Logger.logInfo("天气", "定位成功，等待获取城市");
                Logger.logInfo("location", location.getLatitude() + "," + location.getLongitude());
                // 位置不变，不进行
                String lastPosition = AppPreferences.getInstance().getString("GEO_POSITION", "");
                // The position is compared as an exact "latitude,longitude" string, so any change
                // in either coordinate triggers a new city lookup.
                final String position = location.getLatitude() + "," + location.getLongitude();
                if (position.equals(lastPosition)) {
                    Logger.logInfo("天气", "定位未变化，不需获取城市");
                } else {
                    ApiClient.getInstance().fetchCityByLocation(position).subscribe(new Subscriber<CityInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.logInfo("天气", "获取城市失败");
                        }

                        @Override
                        public void onNext(CityInfo cityInfo) {
                            Logger.logInfo("天气", "获取城市成功");
                            if (cityInfo != null) {
                                String city = new Gson().toJson(cityInfo);
                                AppPreferences.getInstance().saveString("CITY_INFO", city);
                                AppPreferences.getInstance().saveString("LOCAL_CITY", city);
                                // The position is saved only after a non-null city arrives, so a
                                // failed lookup leaves the old value and the next fix tries again.
                                AppPreferences.getInstance().saveString("GEO_POSITION", position);
                                // Resetting the time to 0 makes the next weather broadcast pass
                                // its one-hour age check and fetch weather for the new city
                                // straight away.
                                AppPreferences.getInstance().saveLong("LAST_WEATHER_TIME", 0L);
                                // Repeats every three hours under request code 14 with the weather
                                // broadcast action.
                                AlarmScheduler.scheduleRepeatingAlarm(context, 14, 3 * 60 * 60 * 1000L,
                                        context.getPackageName() + ".repeat.weather");
                            }
                        }
                    });
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Logger.logInfo("location", "onStatusChanged");
            }

            @Override
            public void onProviderEnabled(String provider) {
                Logger.logInfo("location", "onProviderEnabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                Logger.logInfo("location", "onProviderDisabled");
            }
        }, failureCallback);
    }
}
