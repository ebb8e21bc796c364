/*
 * Translates a weather condition code into display resources. toIndex maps the code through
 * conditionIndex to a slot from 0 to 7, and that one slot selects the matching entry in each of
 * the parallel icon, description and image URL arrays.
 */
package com.g3.news.util;

import com.g3.news.R;

public class WeatherIcons {
    // Maps a 1-based weather condition code to a 1-based index into the arrays below.
    private final static int[] conditionIndex = {
            1, 1, 2, 2, 2, 2, 2, 3, 8, 8, 4, 5, 5, 5, 6, 6, 6, 5, 7, 7, 7, 7, 7, 7,
            7, 7, 8, 8, 7, 8, 8, 8, 1, 1, 2, 2, 2, 2, 5, 5, 6, 6, 7, 7
    };

    /**
     * The big, mid and small icon arrays, the descriptions and the image URLs all list the same
     * eight kinds in the same order, from sunny to unknown, so adding a kind means adding it at
     * the same slot in every array and pointing codes to it in conditionIndex.
     */
    private final static int[] bigIcons = {
            R.drawable.ic_weather_big_sunny,
            R.drawable.ic_weather_big_cloudy,
            R.drawable.ic_weather_big_overcast,
            R.drawable.ic_weather_big_fog,
            R.drawable.ic_weather_big_rainy,
            R.drawable.ic_weather_big_thunderstorm,
            R.drawable.ic_weather_big_snowy,
            R.drawable.ic_weather_big_unknow
    };

    private final static int[] midIcons = {
            R.drawable.ic_weather_mid_sunny,
            R.drawable.ic_weather_mid_cloudy,
            R.drawable.ic_weather_mid_overcast,
            R.drawable.ic_weather_mid_fog,
            R.drawable.ic_weather_mid_rainy,
            R.drawable.ic_weather_mid_thunderstorm,
            R.drawable.ic_weather_mid_snowy,
            R.drawable.ic_weather_mid_unknow
    };

    private final static int[] smallIcons = {
            R.drawable.ic_weather_small_sunny,
            R.drawable.ic_weather_small_cloudy,
            R.drawable.ic_weather_small_overcast,
            R.drawable.ic_weather_small_fog,
            R.drawable.ic_weather_small_rainy,
            R.drawable.ic_weather_small_thunderstorm,
            R.drawable.ic_weather_small_snowy,
            R.drawable.ic_weather_small_unknow
    };

    private final static String[] descriptions = {
            "Sunny",
            "Cloudy",
            "Overcast",
            "Fog",
            "Rain",
            "T-Storms",
            "Snow",
            "N/A"
    };

    /**
     * The eighth entry pairs with the unknown icon and "N/A".
     */
    private final static String[] imageUrls = {
            "http://cdn.example/soft/repository/10/image/Nx9uqouYht.jpg",
            "http://cdn.example/soft/repository/10/image/BrwC7AGnBm.jpg",
            "http://cdn.example/soft/repository/10/image/yeXdMRcT5J.jpg",
            "http://cdn.example/soft/repository/10/image/6q7W3vXbyr.jpg",
            "http://cdn.example/soft/repository/10/image/FhJRnK3ZDF.jpg",
            "http://cdn.example/soft/repository/10/image/N2JDmpnzJq.jpg",
            "http://cdn.example/soft/repository/10/image/l11xFs3pzH.jpg",
            "http://none.jpg"
    };
    /**
     * Subtracts 1 twice, once for the 1-based code and once for the 1-based table value. Code 9
     * reads conditionIndex[8] = 8 and gives slot 7, the unknown kind, while code 12 gives slot 4,
     * "Rain". Codes outside 1 to 44 throw ArrayIndexOutOfBoundsException.
     */
    private  static  int toIndex(int condition) {
        return conditionIndex[condition - 1] - 1;
    }

    public static int getBigIcon(int condition) {
        return bigIcons[toIndex(condition)];
    }

    public static int getMidIcon(int condition) {
        return midIcons[toIndex(condition)];
    }

    public static int getSmallIcon(int condition) {
        return smallIcons[toIndex(condition)];
    }


    public static String getImageUrl(int condition){
        return imageUrls[toIndex(condition)];
    }


    /**
     * Returns the array itself, so a caller writing into it changes the URLs that every later
     * lookup sees.
     */
    public static String[] getImageUrls(){
        return imageUrls;
    }


    public static String getDescription(int condition) {
        return descriptions[toIndex(condition)];
    }
}
