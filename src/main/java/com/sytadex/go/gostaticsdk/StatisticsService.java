/*
 * Bound service that answers key lookups over AIDL. getSharedValue reads the value column of the
 * key_value table for the row whose _key matches and returns the first row's value. It returns
 * null when the database helper is unavailable, when no row matches, or when the query throws.
 */
package com.sytadex.go.gostaticsdk;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.sytadex.go.gostaticsdk.database.DataBaseHelper;
import com.statistics.aidl.ISharedValueService;

public class StatisticsService extends Service {
    private ISharedValueService.Stub mInterface = new ISharedValueService.Stub() {

        @Override
        public String getSharedValue(String key) {
            Cursor cursor = null;
            try {
                DataBaseHelper db = DataBaseHelper.getInstance();
                if (db == null) {
                    return null;
                }
                cursor = db.query("key_value",
                        new String[]{"value"}, "_key=?", new String[]{key}, null);
                if (cursor != null && cursor.moveToNext()) {
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    return value;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including the early return that hands back a
                // value.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mInterface;
    }

}
