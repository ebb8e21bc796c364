/*
 * Drives the weather feature end to end under Robolectric. A location broadcast starts a location
 * request, and a simulated network fix leads the app to schedule a repeating weather alarm. Firing
 * that alarm's pending intent stores condition and forecast in AppPreferences, and WeatherActivity
 * then renders them. The settings screen switches the unit, and handing WeatherActivity a canceled
 * result makes it redraw in Celsius. Order matters: permissions and the enabled network provider
 * come before the broadcast, and the weather is stored before the activity is built.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * A location fix gives the city, the weather alarm then stores its weather, and the weather
 * screen shows it, in the unit the weather settings choose.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @Test
    public void theLocatedCitysWeatherIsFetchedAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.awaitAppStart();
        // Both location permissions are granted and the network provider enabled before the
        // broadcast, so the request it starts can use that provider.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // The broadcast is sent directly. The 100 ms idle lets the receiver register for updates
        // before the fix is simulated, because simulateLocation only reaches listeners already
        // registered.
        app.sendBroadcast(new Intent("com.g3.news.repeat.location"));
        AppDriver.idle(100);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.8);
        fix.setLongitude(-89.65);
        Shadows.shadowOf(locationManager).simulateLocation(fix);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppDriver.alarms("com.g3.news.repeat.weather").isEmpty();
            }
        }));
        // The first scheduled weather alarm repeats every three hours: 3 × INTERVAL_HOUR =
        // 10,800,000 ms.
        ScheduledAlarm weatherAlarm = AppDriver.alarms("com.g3.news.repeat.weather").get(0);
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, weatherAlarm.interval);
        // The alarm's PendingIntent is sent instead of advancing the clock. The wait below passes
        // only once both WEATHER_CONDITION and WEATHER_FORECAST are non-null, so the fetch has
        // stored its whole result.
        weatherAlarm.operation.send();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppPreferences.getInstance().getStringValue("WEATHER_CONDITION") != null
                        && AppPreferences.getInstance().getStringValue("WEATHER_FORECAST") != null;
            }
        }));

        // The activity is built only after the weather is stored, so its first layout shows the
        // city, condition, Fahrenheit temperature and five forecast rows.
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        assertEquals("Springfield", text(weather, R.id.tv_city));
        assertEquals("Sunny", text(weather, R.id.tv_weather));
        assertEquals("74.3°F", text(weather, R.id.tv_temp));
        assertEquals(5, ((ViewGroup) weather.findViewById(R.id.layout_forecast)).getChildCount());

        weather.findViewById(R.id.iv_settings).performClick();
        WeatherSettingsActivity settings = AppDriver.next(WeatherSettingsActivity.class);
        assertEquals("Springfield", text(settings, R.id.tv_city));
        settings.findViewById(R.id.layout_unit).performClick();
        AppDriver.idle(100);
        AppDriver.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Celsius(°C)");
        assertEquals("°C", text(settings, R.id.tv_unit_current));
        // A canceled result, as if returning from settings, is enough for the screen to show the
        // new unit. 74.3 °F becomes (74.3 − 32) × 5 / 9 = 42.3 × 5 / 9 = 23.5 °C.
        Shadows.shadowOf(weather).receiveResult(new Intent(weather, WeatherSettingsActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals("23.5°C", text(weather, R.id.tv_temp));
    }

    /**
     * Casts the found view to TextView, so an id absent from the layout or naming another view
     * type makes the test throw.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
