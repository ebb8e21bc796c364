/*
 * Lets the user choose the weather city and the temperature unit, both kept in AppPreferences and
 * read by WeatherActivity. onCreate draws the saved city name and unit. The city row opens
 * CitySelectActivity, and the unit row opens a two-item dialog that saves the choice at once.
 * onActivityResult redraws the city from preferences on every return.
 */
package com.g3.news.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.CityInfo;
import com.google.gson.Gson;

public class WeatherSettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyLockerFlags();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weather_settings);
        showCity();
        showUnit();

        findViewById(R.id.layout_city).setOnClickListener(this);
        findViewById(R.id.layout_unit).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected boolean isCountedActivity() {
        return false;
    }

    private void showCity() {
        String letter = AppPreferences.getInstance().getStringValue("CITY_INFO");
        // A null CITY_INFO means no city has been saved yet; otherwise the stored Gson JSON is
        // parsed for its English name.
        if (letter == null) {
            ((TextView) findViewById(R.id.tv_city)).setText(R.string.not_applicable);
        } else {
            CityInfo city = (new Gson()).fromJson(letter, CityInfo.class);
            ((TextView) findViewById(R.id.tv_city)).setText(city.getEnglishName());
        }
    }

    /**
     * Reads the unit flag on each call, so it shows a choice the dialog saved a moment earlier.
     */
    private void showUnit() {
        ((TextView) findViewById(R.id.tv_unit_current)).setText(isMetric() ? "°C" : "°F");
    }

    private boolean isMetric() {
        return AppPreferences.getInstance().getBooleanValue("IS_TEMPERATURE_METRIC");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.layout_city: {
                Intent intent = new Intent(this, CitySelectActivity.class);
                intent.putExtra("intent_extra_key_is_show_in_locker", true);
                // Only this screen passes FROM_SETTING; WeatherActivity's city picker does not set
                // it.
                intent.putExtra("FROM_SETTING", true);
                startActivityForResult(intent, 111);
            } break;

            case R.id.layout_unit: {
                new AlertDialog.Builder(this)
                        .setItems(new String[]{"Fahrenheit(°F)", "Celsius(°C)"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The items run Fahrenheit then Celsius, so which == 1 stores
                                // metric as true and which == 0 stores false.
                                AppPreferences.getInstance().saveBoolean("IS_TEMPERATURE_METRIC", which == 1);
                                showUnit();
                            }
                        })
                        .show();
            } break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither the request code nor the result is checked; the city is re-read whatever the
        // picker returned.
        showCity();
    }
}
