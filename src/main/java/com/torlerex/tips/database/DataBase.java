/*
 * Opens the SQLite database "RssTube" at version 1 and, on first creation, builds the CHANNEL,
 * FEED and WIFI_ONLY tables from ScriptSql.
 */
package com.torlerex.tips.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase extends SQLiteOpenHelper {

    public DataBase( Context context) {
        super(context, "RssTube", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ScriptSql.getSql());
        db.execSQL(ScriptSql.feedSql());
        db.execSQL(ScriptSql.wifiOnlySql());
        // This single seeded row is the one DataBaseWifiOnly reads and updates, so getWifiOnly
        // starts out false.
        db.execSQL("INSERT INTO WIFI_ONLY (wifionly) VALUES (0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
