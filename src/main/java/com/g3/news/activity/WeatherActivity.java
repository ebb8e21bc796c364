/*
 * Shows the current weather and a daily forecast for the saved city, first from JSON cached in
 * AppPreferences and then from ApiClient requests. fetchWeather starts the condition and forecast
 * requests together. On success each stores its raw JSON under WEATHER_CONDITION or
 * WEATHER_FORECAST and redraws its part; on any outcome it clears its slot in loadingFlags through
 * sendExitStats, which stops the refresh spin once both are done. City and unit changes come back
 * through onActivityResult, which either refetches for a new city or redraws temperatures in the
 * current unit. New city and condition data are posted on EventBus and, when the 4x1 widget is
 * enabled, announced by broadcast.
 */
package com.g3.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.CityInfoHolder;
import com.g3.news.entity.bean.WeatherHolder;
import com.g3.news.entity.model.CityInfo;
import com.g3.news.entity.model.WeatherCondition;
import com.g3.news.entity.model.WeatherForecast;
import com.g3.news.ui.TemperatureView;
import com.g3.news.util.WeatherIcons;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class WeatherActivity extends BaseActivity implements View.OnClickListener {

    private CityInfo cityInfo;
    private WeatherCondition condition;
    private WeatherForecast forecast;

    private View refreshView;
    private ImageView bgImage;
    private ImageView weatherIcon;
    private TextView cityText;
    private TextView tempText;
    private TextView weatherText;
    private LinearLayout forecastLayout;
    private TemperatureView temperatureView;

    private Animation rotateAnimation;
    /**
     * Gives short English day names such as "Mon" for the forecast columns.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("E", Locale.US);

    private boolean[] loadingFlags = new boolean[2]; // [condition loading flag, forecast loading flag]

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyLockerFlags();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weather);

        bgImage = (ImageView) findViewById(R.id.iv_bg);
        refreshView = findViewById(R.id.iv_refresh);
        weatherIcon = (ImageView) findViewById(R.id.iv_weather);
        cityText = (TextView) findViewById(R.id.tv_city);
        tempText = (TextView) findViewById(R.id.tv_temp);
        weatherText = (TextView) findViewById(R.id.tv_weather);
        forecastLayout = (LinearLayout) findViewById(R.id.layout_forecast);
        temperatureView = (TemperatureView) findViewById(R.id.temp_view);

        cityText.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        refreshView.setOnClickListener(this);
        findViewById(R.id.iv_settings).setOnClickListener(this);

        // One full turn about the view's centre every 500 ms. A repeat count of 100 means 101
        // turns, about 50.5 seconds, unless sendExitStats cancels it first.
        rotateAnimation = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(100);

        // The saved city is stored as Gson JSON; null means none has been chosen, and cityInfo
        // then stays null, so fetchWeather does nothing.
        String letter = AppPreferences.getInstance().getStringValue("CITY_INFO");
        if (letter == null) {
            showNoCity();
        } else {
            cityInfo = (new Gson()).fromJson(letter, CityInfo.class);
            showCityName();
        }

        String jsonCondition = AppPreferences.getInstance().getStringValue("WEATHER_CONDITION");
        // Only a missing cached condition triggers a fetch on open; a cached condition is shown
        // without contacting the server until refresh is tapped.
        if (jsonCondition == null) {
            showUnknownWeather();
            fetchWeather();
        } else {
            showCondition(jsonCondition);
        }

        // The variable is reused for the cached forecast JSON, which is shown whether or not a
        // condition was cached.
        jsonCondition = AppPreferences.getInstance().getStringValue("WEATHER_FORECAST");
        if (jsonCondition != null) {
            showForecastJson(jsonCondition);
        }

    }

    @Override
    protected boolean isCountedActivity() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_refresh:
                // A refresh is ignored while either request from the previous fetch is still
                // pending, so two fetches never overlap on the shared flags.
                if(!loadingFlags[0] && !loadingFlags[1]) {
                    fetchWeather();
                }
                break;

            case R.id.tv_city: {
                Intent intent = new Intent(this, CitySelectActivity.class);
                intent.putExtra("intent_extra_key_is_show_in_locker", true);
                // The city picker and the settings screen both use request code 111;
                // onActivityResult checks neither the code nor the result and simply re-reads the
                // saved city.
                startActivityForResult(intent, 111);
            } break;

            case R.id.iv_settings: {
                Intent intent = new Intent(this, WeatherSettingsActivity.class);
                intent.putExtra("intent_extra_key_is_show_in_locker", true);
                startActivityForResult(intent, 111);
            } break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gson returns null for a null string, so newCity is null when no city has been saved.
        CityInfo newCity = (new Gson()).fromJson(AppPreferences.getInstance().getStringValue("CITY_INFO"), CityInfo.class);

        // A city counts as new when its key differs from the current one, or when no city was
        // shown before.
        if (newCity != null && (cityInfo == null || !newCity.getKey().equals(cityInfo.getKey()))) {
            cityInfo = newCity;

            showCityName();
            showUnknownWeather();
            forecastLayout.removeAllViews();
            temperatureView.setVisibility(View.GONE);

            // The old city's cached JSON is dropped so that reopening the screen does not show it
            // under the new city.
            AppPreferences.getInstance().saveString("WEATHER_CONDITION", null);
            AppPreferences.getInstance().saveString("WEATHER_FORECAST", null);

            fetchWeather();

            CityInfoHolder holder = new CityInfoHolder();
            holder.setCityInfo(cityInfo);
            EventBus.getDefault().post(holder);
        } else {
            // For the same city the unit may have changed in settings, so the temperature and
            // forecast are redrawn from the objects already parsed.
            if(condition != null) tempText.setText(condition.getTemperature(isMetric()));
            if(forecast != null) showForecast();
        }

        if(AppPreferences.getInstance().getBooleanValue("widget_4x1_enable")) {
            sendBroadcast(new Intent("com.g3.news.update.weather.action"));
        }
    }

    private void showUnknownWeather() {
        weatherIcon.setImageResource(R.drawable.ic_weather_big_unknow);
        tempText.setText(R.string.not_applicable);
        weatherText.setText(R.string.not_applicable);
        bgImage.setImageBitmap(null);
    }

    private boolean isMetric() {
        return AppPreferences.getInstance().getBooleanValue("IS_TEMPERATURE_METRIC");
    }

    private void showCityName() {
        cityText.setText(cityInfo.getEnglishName());
    }

    private void showNoCity() {
        cityText.setText(R.string.not_applicable);
    }

    private void showCondition(String jsonCondition) {
        // The condition JSON is a list and only its first element is used; the parsed object is
        // kept in condition for later unit redraws and for the EventBus post.
        condition = ((List<WeatherCondition>)(new Gson()).fromJson(jsonCondition, new com.google.gson.reflect.TypeToken<List<WeatherCondition>>() {}.getType())).get(0);
        weatherIcon.setImageResource(WeatherIcons.getBigIcon(condition.getWeatherIcon()));
        tempText.setText(condition.getTemperature(isMetric()));
        weatherText.setText(condition.getWeatherText());
        ImageLoader.create(this).load(WeatherIcons.getImageUrl(condition.getWeatherIcon())).into(bgImage);
    }

    private void showForecastJson(String jsonForecast) {
        forecast = (new Gson()).fromJson(jsonForecast, WeatherForecast.class);
        showForecast();
    }

    private void showForecast() {

        // One max and one min slot per daily entry, filled in the same loop as the columns and
        // handed to temperatureView afterwards.
        int[] max = new int[forecast.getDailyForecasts().size()], min = new int[forecast.getDailyForecasts().size()];
        Calendar now = Calendar.getInstance();

        forecastLayout.removeAllViews();
        for(int i = 0; i < forecast.getDailyForecasts().size(); i ++) {
            WeatherForecast.DailyForecast daily = forecast.getDailyForecasts().get(i);
            max[i] = daily.getMaxTemperature(isMetric());
            min[i] = daily.getMinTemperature(isMetric());

            Calendar calendar = Calendar.getInstance();
            // getEpochDate is treated as seconds, hence the factor 1000 to get milliseconds.
            calendar.setTimeInMillis(daily.getEpochDate() * 1000L);

            String date = dayFormat.format(calendar.getTime());

            // Only the day of month is compared with today's, so any entry whose day of month
            // matches the current one is labelled "Today".
            if(now.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) date = "Today";

            View convertView = LayoutInflater.from(this).inflate(R.layout.item_weather_forecast, null, false);
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(date);
            ((ImageView) convertView.findViewById(R.id.iv_weather)).setImageResource(WeatherIcons.getSmallIcon(daily.getWeather().getIcon()));
            ((TextView) convertView.findViewById(R.id.tv_weather)).setText(WeatherIcons.getDescription(daily.getWeather().getIcon()));
            // Width 0 with weight 1 gives each day an equal share of the row; with five days, each
            // takes a fifth.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            convertView.setLayoutParams(params);
            forecastLayout.addView(convertView);
        }
        temperatureView.setVisibility(View.VISIBLE);
        temperatureView.setMax(max);
        temperatureView.setMin(min);
    }

    private void fetchWeather() {
        if (cityInfo != null) {
            refreshView.startAnimation(rotateAnimation);
            // Both flags are raised before either request is subscribed, so an early finish of one
            // cannot stop the spin while the other is pending.
            loadingFlags[0] = true;
            loadingFlags[1] = true;

            ApiClient.getInstance().fetchCurrentWeather(cityInfo.getKey()).subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    sendExitStats(0);
                    showNetworkError();
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    handleConditionResponse(responseBody);
                }

                // Saving comes before showCondition, and showCondition must run before the
                // WeatherHolder is built, because it sets the condition field the holder carries.
                public void handleConditionResponse(ResponseBody responseBody) {
                    try {
                        // string() reads the whole body and can throw IOException, which is
                        // handled below as a network error.
                        String jsonCondition = responseBody.string();
                        AppPreferences.getInstance().saveString("WEATHER_CONDITION", jsonCondition);
                        showCondition(jsonCondition);

                        WeatherHolder holder = new WeatherHolder();
                        holder.setWeatherCondition(condition);
                        EventBus.getDefault().post(holder);

                        sendExitStats(0);
                        if(AppPreferences.getInstance().getBooleanValue("widget_4x1_enable")) {
                            sendBroadcast(new Intent("com.g3.news.update.weather.action"));
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        // sendExitStats runs before showNetworkError so that the error check
                        // already sees this request as finished.
                        sendExitStats(0);
                        showNetworkError();
                    }
                }
            });

            ApiClient.getInstance().fetchForecast(cityInfo.getKey()).subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    sendExitStats(1);
                    showNetworkError();
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    handleForecastResponse(responseBody);
                }

                // Follows the same steps as the condition handler, for flag slot 1 and without an
                // EventBus post.
                public void handleForecastResponse(ResponseBody responseBody) {
                    try {
                        String jsonForecast = responseBody.string();
                        AppPreferences.getInstance().saveString("WEATHER_FORECAST", jsonForecast);
                        showForecastJson(jsonForecast);
                        sendExitStats(1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        sendExitStats(1);
                        showNetworkError();
                    }
                }
            });
        }
    }

    private void sendExitStats(int which) {
        // which is 0 for the condition request and 1 for the forecast request, matching the order
        // fetchWeather uses.
        loadingFlags[which] = false;
        if(!loadingFlags[0] && !loadingFlags[1]) {
            rotateAnimation.cancel();
        }
    }

    private void showNetworkError() {
        // The banner appears only once both requests have settled. If one fails while the other is
        // pending nothing is shown then, and if the pending one succeeds the failure is never
        // shown.
        if(!loadingFlags[0] && !loadingFlags[1]) {
            final View toast = findViewById(R.id.toast_network_err);
            toast.setVisibility(View.VISIBLE);
            Animation alphaIn = new AlphaAnimation(0, 1);
            alphaIn.setDuration(100);
            toast.startAnimation(alphaIn);

            Animation alphaOut = new AlphaAnimation(1, 0);
            alphaOut.setDuration(100);
            // The banner stays for 3000 ms after this animation starts, then fades out over 100 ms
            // and is hidden in onAnimationEnd.
            alphaOut.setStartOffset(3000);
            alphaOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toast.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            toast.startAnimation(alphaOut);
        }
    }
}
