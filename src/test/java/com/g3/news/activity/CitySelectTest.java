/*
 * Starts the weather screen with no city, opens the city picker from the city label, and searches
 * by the keyboard's search action. It picks a result, hands the picker's result back to the
 * weather screen, and waits for that city's weather to appear.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/**
 * With no city located yet, the user searches one from the weather screen, picks it, and the
 * weather screen shows its weather.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectTest {

    @Test
    public void aCityFoundBySearchIsPickedAndItsWeatherShown() throws Exception {
        AppDriver.awaitAppStart();
        final WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // "N/A" is the city label while no city is set.
        assertEquals("N/A", text(weather, R.id.tv_city));

        weather.findViewById(R.id.tv_city).performClick();
        final CitySelectActivity cities = AppDriver.next(CitySelectActivity.class);
        EditText search = (EditText) cities.findViewById(R.id.et_search);
        search.setText("Lake");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Search results arrive asynchronously, so the test idles until the matching row is
        // present before clicking it.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppDriver.texts(cities.getWindow().getDecorView(), "Lakeside, ENG").isEmpty();
            }
        }));
        AppDriver.clickText(cities.getWindow().getDecorView(), "Lakeside, ENG");
        ShadowActivity shadow = Shadows.shadowOf(cities);
        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        // Robolectric does not deliver activity results on its own, so the picker's result code is
        // passed to the weather screen by hand. The data argument is null, so the picked city
        // reaches the weather screen without any result data.
        Shadows.shadowOf(weather).receiveResult(cities.getIntent(), shadow.getResultCode(), null);
        assertEquals("Lakeside", text(weather, R.id.tv_city));
        // The city name shows at once, but the weather text comes later, so it is polled.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Light rain".equals(text(weather, R.id.tv_weather));
            }
        }));
    }

    /**
     * Reads the text of a TextView by id; a view with another type would throw ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
