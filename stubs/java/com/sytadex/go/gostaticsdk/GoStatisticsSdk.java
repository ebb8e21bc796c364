// Stand-in for the GO statistics SDK: keeps the records handed to it in memory; nothing is sent.
package com.sytadex.go.gostaticsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortetix.net.device.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class GoStatisticsSdk {
    private static Context sContext;
    private static final List<String> sRecords = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    /**
     * Keeps the record as the last entry of getUploadedRecords.
     */
    public static void uploadStatisticData(String record) {
        sRecords.add(record);
    }

    /**
     * The records uploaded so far, oldest first. The list is live, so tests may clear it.
     */
    public static List<String> getUploadedRecords() {
        return sRecords;
    }

    /**
     * The channel from the manifest meta-data, as DeviceInfo reads it ("200" when unset).
     */
    public static String getChannel(Context context) {
        return DeviceInfo.getChannel(context);
    }

    /**
     * A random id made on the first call and kept in the SDK's preferences afterwards.
     */
    public static synchronized String getGoId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("go_statistics_sdk", Context.MODE_PRIVATE);
        String goId = prefs.getString("goid", null);
        if (goId == null) {
            goId = UUID.randomUUID().toString();
            prefs.edit().putString("goid", goId).apply();
        }
        return goId;
    }
}
