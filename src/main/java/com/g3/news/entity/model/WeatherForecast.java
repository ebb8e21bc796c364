/*
 * Gson model of a daily forecast response: a DailyForecasts array, where each entry holds a date
 * string, an epoch time, a Temperature with minimum and maximum readings, and the day's weather
 * icon number and phrase. Gson fills the fields through the SerializedName keys. Readings are
 * stored as received and treated as Fahrenheit. The DailyForecast getters convert them to Celsius
 * on request through the shared static converter.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeatherForecast {

    @SerializedName("DailyForecasts")
    private List<DailyForecast> mDailyForecasts;

    public List<DailyForecast> getDailyForecasts() {
        return mDailyForecasts;
    }

    /**
     * Converts a Fahrenheit value to Celsius: subtract 32, then divide by 1.8.
     * The result is truncated toward zero.
     */
    private static int parseImperialToMetric(int imperialValue) {
        // Example: 77 gives (77 - 32) / 1.8 = 25. For 30, -2 / 1.8 = -1.11, which the cast turns
        // into -1, not -2.
        return (int) ((imperialValue - 32) / 1.8);
    }

    public static class DailyForecast {

        @SerializedName("Date")
        private String mDate;

        @SerializedName("EpochDate")
        private long mEpochDate;

        @SerializedName("Temperature")
        private Temperature mTemperature;

        /**
         * Filled from the JSON key Day, not from a key named Weather.
         */
        @SerializedName("Day")
        private Weather mWeather;

        public String getDate() {
            return mDate;
        }

        public void setDate(String date) {
            mDate = date;
        }

        public long getEpochDate() {
            return mEpochDate;
        }

        public void setEpochDate(int epochDate) {
            mEpochDate = epochDate;
        }

        /**
         * Returns the maximum first, then the minimum. Value is treated as Fahrenheit whatever
         * Unit says, so isMetric true converts both readings. Example: maximum 77 and minimum 50
         * give "25°C / 10°C", and isMetric false gives "77°F / 50°F".
         */
        public String getTemperature(boolean isMetric) {
            if (isMetric) {
                int minTemp = parseImperialToMetric(mTemperature.getMinimum().getValue());
                int maxTemp = parseImperialToMetric(mTemperature.getMaximum().getValue());
                return maxTemp + "°C / " + minTemp + "°C";
            }
            int minTemp = mTemperature.getMinimum().getValue();
            int maxTemp = mTemperature.getMaximum().getValue();
            return maxTemp + "°F / " + minTemp + "°F";
        }

        /**
         * Applies the same rule as getTemperature to one value. Temperature and its Maximum must
         * be present in the JSON, or dereferencing them throws NullPointerException.
         */
        public int getMaxTemperature(boolean isMetric) {
            if (isMetric) {
                return parseImperialToMetric(mTemperature.getMaximum().getValue());
            }
            return mTemperature.getMaximum().getValue();
        }

        public int getMinTemperature(boolean isMetric) {
            if (isMetric) {
                return parseImperialToMetric(mTemperature.getMinimum().getValue());
            }
            return mTemperature.getMinimum().getValue();
        }

        public Weather getWeather() {
            return mWeather;
        }

        public static class Weather {
            @SerializedName("Icon")
            private int mIcon;

            @SerializedName("IconPhrase")
            private String mIconPhrase;

            public int getIcon() {
                return mIcon;
            }

            public void setIcon(int icon) {
                mIcon = icon;
            }

            public String getIconPhrase() {
                return mIconPhrase;
            }

            public void setIconPhrase(String iconPhrase) {
                mIconPhrase = iconPhrase;
            }
        }

        public static class Temperature {
            @SerializedName("Maximum")
            private Tem mMaximum;

            @SerializedName("Minimum")
            private Tem mMinimum;

            public Tem getMinimum() {
                return mMinimum;
            }

            public Tem getMaximum() {
                return mMaximum;
            }

            public static class Tem {
                /**
                 * Parsed as an int. The getters above read only this value, never Unit or
                 * UnitType.
                 */
                @SerializedName("Value")
                private int mValue;

                @SerializedName("Unit")
                private String mUnit;

                @SerializedName("UnitType")
                private int mUnitType;

                public int getValue() {
                    return mValue;
                }

                public void setValue(int value) {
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
}
