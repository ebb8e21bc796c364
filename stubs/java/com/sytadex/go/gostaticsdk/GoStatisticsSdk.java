// Stand-in for the GO statistics SDK: keeps the records handed to it in memory, nothing is sent; its own values
// (the goid it makes, the channel) are kept in its database's key_value table.
package com.sytadex.go.gostaticsdk;

import android.content.Context;

import com.sytadex.go.gostaticsdk.database.DataBaseHelper;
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
        DataBaseHelper.init(context);
        DataBaseHelper.getInstance().putValue("channel", getChannel(context));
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
     * A random id made on the first call and kept in the SDK's database afterwards.
     */
    public static synchronized String getGoId(Context context) {
        if (DataBaseHelper.getInstance() == null) {
            init(context);
        }
        String goId = DataBaseHelper.getInstance().getValue("goid");
        if (goId == null) {
            goId = UUID.randomUUID().toString();
            DataBaseHelper.getInstance().putValue("goid", goId);
        }
        return goId;
    }
}
