// Stand-in for the statistics SDK's database: the SDK stand-in keeps no database, so there is no
// instance and StatisticsService answers every lookup with null.
package com.sytadex.go.gostaticsdk.database;

import android.database.Cursor;

public class DataBaseHelper {

    public static DataBaseHelper getInstance() {
        return null;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return null;
    }
}
