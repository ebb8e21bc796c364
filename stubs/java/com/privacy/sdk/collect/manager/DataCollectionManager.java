// Stand-in for the data collection SDK: keeps the collection switch on the device; it holds no collected data, so deleting it succeeds at once.
package com.privacy.sdk.collect.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.privacy.sdk.collect.callback.delete.DataDeleteCallback;

public class DataCollectionManager {

    private static final String PREFS_NAME = "data_collection_sdk";
    private static final String KEY_ENABLED = "enabled";

    private static final DataCollectionManager INSTANCE = new DataCollectionManager();

    public static DataCollectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Collection is on until switched off.
     */
    public boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    public void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public void deleteAllData(DataDeleteCallback callback) {
        callback.onDataDeleted(0, true);
    }

    /**
     * The SDK is called without a context; it keeps its data in the process's application.
     */
    private static SharedPreferences prefs() {
        try {
            Context application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
