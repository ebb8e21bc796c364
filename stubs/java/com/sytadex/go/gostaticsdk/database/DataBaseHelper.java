// Stand-in for the statistics SDK's database: an SQLite database whose key_value table (_key, value) holds the
// SDK's own values, which StatisticsService serves to other apps.
package com.sytadex.go.gostaticsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static DataBaseHelper sInstance;

    private DataBaseHelper(Context context) {
        super(context, "go_statistics_sdk.db", null, 1);
    }

    /**
     * Opens the SDK's database for the app (GoStatisticsSdk.init).
     */
    public static synchronized void init(Context context) {
        sInstance = new DataBaseHelper(context.getApplicationContext());
    }

    /**
     * The SDK's database, or null before GoStatisticsSdk.init.
     */
    public static synchronized DataBaseHelper getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE key_value (_key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * The value stored under the key, or null.
     */
    public String getValue(String key) {
        Cursor cursor = query("key_value", new String[]{"value"}, "_key=?", new String[]{key}, null);
        try {
            return cursor.moveToNext() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the value under the key, in place of an older one.
     */
    public void putValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("_key", key);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict("key_value", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
