// Stand-in for the push SDK's topic names: one topic each for the device's country, language, channel, version and time zone.
package com.tortetix.firebasesdk.util;

import android.content.Context;

import com.tortetix.net.device.DeviceInfo;

import java.util.TimeZone;

public class TopicUtil {

    public static String getCountryTopic(Context context) {
        return "country_" + DeviceInfo.getCountry(context);
    }

    public static String getLanguageTopic(Context context) {
        return "lang_" + DeviceInfo.getLanguage(context);
    }

    public static String getChannelTopic(Context context) {
        return "channel_" + ResourceUtil.getChannel(context);
    }

    /**
     * "version_" and the version code; FirebaseManager.checkVersionChange builds the same name.
     */
    public static String getVersionTopic(Context context) {
        return "version_" + DeviceInfo.getVersionCode(context);
    }

    /**
     * The default time zone's offset from UTC in minutes, e.g. "timezone_480" for UTC+8.
     */
    public static String getTimeZoneTopic() {
        return "timezone_" + TimeZone.getDefault().getRawOffset() / 60000;
    }
}
