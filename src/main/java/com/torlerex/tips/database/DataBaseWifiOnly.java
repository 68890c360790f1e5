/*
 * Keeps the Wi-Fi-only setting as the wifionly value of the WIFI_ONLY table, which
 * DataBase.onCreate seeds with one row of 0. Like the other database classes, it opens its own
 * writable connection and only logs a locked database.
 */
package com.torlerex.tips.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.util.Log;

public class DataBaseWifiOnly {

    private String TABLE_NAME = "WIFI_ONLY";
    private SQLiteDatabase conn;

    public DataBaseWifiOnly(Context context) {
        if (conn != null && conn.isOpen()) {
            conn.close();
        }

        try {
            DataBase dataBase = new DataBase(context);
            conn = dataBase.getWritableDatabase();

        }
        catch (SQLiteDatabaseLockedException e) {
            Log.i("Script", "Error Sqlite: " + e.getMessage());
        }
    }
    public void updateWifiOnly(int wifi_only) {
        ContentValues values = new ContentValues();
        values.put("wifionly", wifi_only);
        // With no where clause every row is updated, which matches the single seeded row.
        conn.update(TABLE_NAME, values, null, null);

    }
    /**
     * True when the stored wifionly value is not 0.
     */
    public boolean getWifiOnly() {
        boolean wifiOnly = false;
        Cursor cursor = conn.query(TABLE_NAME, new String[] { "wifionly" }, null, null, null, null, null);
        // An empty table reads as false.
        if (cursor.moveToFirst()) {
            wifiOnly = cursor.getInt(0) != 0;
        }
        cursor.close();
        return wifiOnly;
    }
}
