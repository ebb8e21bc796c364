/*
 * Gson model for a weather reading (text, icon number, day flag) with a nested Temperature holding
 * Metric and Imperial values as strings plus their units. The two temperature methods choose the
 * metric or imperial block and join its value, a degree sign and its unit, and one of them first
 * truncates the value to an int. Both need mTemperature and the chosen block to be present.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

public class WeatherCondition {
    @SerializedName("WeatherText")
    private String mWeatherText;
    @SerializedName("WeatherIcon")
    private int mWeatherIcon;
    @SerializedName("IsDayTime")
    private boolean mIsDayTime;
    @SerializedName("Temperature")
    private Temperature mTemperature;

    public String getWeatherText() {
        return mWeatherText;
    }

    public void setWeatherText(String weatherText) {
        mWeatherText = weatherText;
    }

    public int getWeatherIcon() {
        return mWeatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        mWeatherIcon = weatherIcon;
    }

    public boolean isIsDayTime() {
        return mIsDayTime;
    }

    public void setIsDayTime(boolean isDayTime) {
        mIsDayTime = isDayTime;
    }

    /**
     * Builds the text without parsing; Value "23.6" with Unit "C" gives "23.6°C". A missing
     * Temperature or unit block throws NullPointerException.
     */
    public String getTemperature(boolean isMetric) {
        if (isMetric) {
            return mTemperature.getMetric().getValue() + "°" + mTemperature.getMetric().getUnit();
        } else {
            return mTemperature.getImperial().getValue() + "°" + mTemperature.getImperial().getUnit();
        }
    }

    /**
     * Float.valueOf parses the string and intValue truncates toward zero: "23.6" gives "23°C" and
     * "-0.5" gives "0°C". A non-numeric Value throws NumberFormatException, and a null Value
     * throws NullPointerException.
     */
    public String getIntTemperature(boolean isMetric) {
        if (isMetric) {
            return Float.valueOf(mTemperature.getMetric().getValue()).intValue() + "°" + mTemperature.getMetric().getUnit();
        } else {
            return Float.valueOf(mTemperature.getImperial().getValue()).intValue() + "°" + mTemperature.getImperial().getUnit();
        }
    }

    public static class Temperature {
        @SerializedName("Metric")
        private Tem mMetric;
        @SerializedName("Imperial")
        private Tem mImperial;
        public Tem getMetric() {
            return mMetric;
        }

        public Tem getImperial() {
            return mImperial;
        }

        public static class Tem {
            /**
             * The value is kept as a string from the JSON and is parsed only in getIntTemperature.
             */
            @SerializedName("Value")
            private String mValue;
            @SerializedName("Unit")
            private String mUnit;
            @SerializedName("UnitType")
            private int mUnitType;

            public String getValue() {
                return mValue;
            }

            public void setValue(String value) {
                mValue = value;
            }

            public String getUnit() {
                return mUnit;
            }

            public void setUnit(String unit) {
                mUnit = unit;
            }

            public int getUnitType() {
                return mUnitType;
            }

            public void setUnitType(int unitType) {
                mUnitType = unitType;
            }
        }
    }
}
