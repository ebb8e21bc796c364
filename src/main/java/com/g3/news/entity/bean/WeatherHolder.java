/*
 * Mutable holder for one WeatherCondition, null until setWeatherCondition assigns it; the getter
 * returns that same reference.
 */
package com.g3.news.entity.bean;

import com.g3.news.entity.model.WeatherCondition;

public class WeatherHolder {
    private WeatherCondition weatherCondition;

    public WeatherCondition getWeatherCondition() {
        return weatherCondition;
    }

    public void setWeatherCondition(WeatherCondition weatherCondition) {
        this.weatherCondition = weatherCondition;
    }
}
