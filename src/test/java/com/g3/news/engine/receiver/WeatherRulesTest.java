/*
 * Grants location permissions and turns the network provider off, so each location broadcast
 * fails; the test then fires the retry alarms it leaves and reads their attempt counts. With the
 * provider on and the stored position equal to the fix it sends, the test checks that no city is
 * looked up. Finally it sends the weather broadcast twice, with the last fetch 50 and then 70
 * minutes old, and checks that only the second stores a condition.
 */
package com.g3.news.engine.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.g3.news.AppDriver;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.concurrent.Callable;

/**
 * What limits the location and weather requests: on a first start a failed location is
 * retried hourly, three times at most; an unchanged position isn't looked up again; the weather is
 * fetched at most once an hour.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    /**
     * The location alarm's action; its retries are found by this action among the scheduled
     * alarms.
     */
    private static final String LOCATE = "com.g3.news.repeat.location";

    @Test
    public void locationRetriesAndWeatherFetchesAreLimited() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final AppPreferences prefs = AppPreferences.getInstance();
        AppDriver.awaitAppStart();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the only provider off, each location attempt fails and schedules a retry.
        Shadows.shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        app.sendBroadcast(new Intent(LOCATE));
        // Each failure leaves an alarm whose intent counts attempts from 1 to 3, set an hour ahead
        // to within a minute. Sending its PendingIntent runs the next attempt.
        for (int times = 1; times <= 3; times++) {
            AppDriver.idle(50);
            ScheduledAlarm retry = AppDriver.alarms(LOCATE).get(0);
            assertEquals(times, Shadows.shadowOf(retry.operation).getSavedIntent().getIntExtra("times", 0));
            assertTrue(Math.abs(retry.triggerAtTime - System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR) < 60 * 1000);
            retry.operation.send();
        }
        AppDriver.idle(50);
        // After the third retry fails, the alarm still carries 3, so the count goes no higher.
        assertEquals(3, Shadows.shadowOf(AppDriver.alarms(LOCATE).get(0).operation).getSavedIntent().getIntExtra("times", 0));

        Shadows.shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The stored position equals the fix sent below, so the position counts as unchanged and
        // CITY_INFO stays empty.
        prefs.saveString("GEO_POSITION", "39.8,-89.65");
        app.sendBroadcast(new Intent(LOCATE));
        AppDriver.idle(50);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.8);
        fix.setLongitude(-89.65);
        Shadows.shadowOf(locationManager).simulateLocation(fix);
        AppDriver.idle(1000);
        assertNull(prefs.getStringValue("CITY_INFO"));

        // With a city stored, the weather is fetched only once the last fetch is over an hour old.
        // A fetch 50 minutes ago blocks it; one 70 minutes ago lets it run.
        prefs.saveString("CITY_INFO", "{\"Key\":\"2002\",\"EnglishName\":\"Lakeside\"}");
        prefs.saveLong("LAST_WEATHER_TIME", System.currentTimeMillis() - 50 * 60 * 1000);
        app.sendBroadcast(new Intent("com.g3.news.repeat.weather"));
        AppDriver.idle(1000);
        assertNull(prefs.getStringValue("WEATHER_CONDITION"));
        prefs.saveLong("LAST_WEATHER_TIME", System.currentTimeMillis() - 70 * 60 * 1000);
        app.sendBroadcast(new Intent("com.g3.news.repeat.weather"));
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String weather = prefs.getStringValue("WEATHER_CONDITION");
                return weather != null && weather.contains("Light rain");
            }
        }));
    }
}
