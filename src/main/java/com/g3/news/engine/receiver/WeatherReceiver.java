/*
 * On a weather broadcast, fetches current weather and the forecast for the saved city once the
 * last successful fetch is more than an hour old. Each response body is stored as a string in
 * preferences. It depends on the CITY_INFO value written by the location lookup and returns early
 * when that value is missing. A successful current-weather result records the fetch time and, when
 * the 4x1 widget is enabled, broadcasts a widget update, while forecast results are stored without
 * changing the time. The two requests are started one after the other, and neither waits for the
 * other's result.
 */
package com.g3.news.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.g3.news.R;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.CityInfo;
import com.g3.news.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class WeatherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Skips only when the locker reconfig flag is set and both the locker setting and the 4x1
        // widget are off; either one being on lets weather run.
        if (AppPreferences.getInstance().getBooleanValue("RECONFIG_BY_USER_LOCKER")
                && !(AppPreferences.getInstance().getDefaultBooleanOnly(context.getString(R.string.key_locker))
                || AppPreferences.getInstance().getBooleanValue("widget_4x1_enable"))) {
            return;
        }
        String cityStr = AppPreferences.getInstance().getStringValue("CITY_INFO");
        if (cityStr == null) {
            Logger.logInfo("天气", "尚未获取定位/城市");
            return;
        }
        // For example, a fetch 30 minutes ago skips this run, while a stored time of 0 (never
        // fetched, or reset after a city change) always passes.
        if (System.currentTimeMillis() - AppPreferences.getInstance().getLong("LAST_WEATHER_TIME",
                0L) > 60 * 60 * 1000) {
            Logger.logInfo("天气", "进行获取天气");
            CityInfo cityInfo = null;
            // IllegalStateException and JsonParseException are caught; when either is thrown,
            // cityInfo stays null and nothing is fetched.
            try {
                cityInfo = new Gson().fromJson(cityStr, CityInfo.class);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            if (cityInfo != null) {
                // The same city key is used for both the current-weather and the forecast request.
                final String key = cityInfo.getKey();
                ApiClient.getInstance().fetchCurrentWeather(key).subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logInfo("天气", "获取天气失败");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        Logger.logInfo("天气", "获取天气成功");
                        try {
                            // string() reads the whole body; if it throws an IOException, both the
                            // stored value and the widget broadcast are skipped.
                            AppPreferences.getInstance().saveString("WEATHER_CONDITION",
                                    responseBody.string());
                            if (AppPreferences.getInstance().getBooleanValue("widget_4x1_enable")) {
                                context.sendBroadcast(new Intent("com.g3.news.update.weather.action"));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // This line sits outside the try block, so the fetch time is recorded even
                        // when reading the body failed, and the next attempt waits another hour.
                        AppPreferences.getInstance().saveLong("LAST_WEATHER_TIME", System.currentTimeMillis());
                    }
                });
                ApiClient.getInstance().fetchForecast(key).subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // Forecast errors and read failures are dropped without changing
                            // LAST_WEATHER_TIME, so the forecast is only fetched again when the
                            // current-weather check next passes.
                            AppPreferences.getInstance().saveString("WEATHER_FORECAST",
                                    responseBody.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
