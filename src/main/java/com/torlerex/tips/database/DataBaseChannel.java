/*
 * Reads and writes the CHANNEL table, where each row pairs a channelId with a username. Each
 * instance opens its own writable connection through DataBase. If the database is locked, the
 * exception is only logged and conn stays null; of the methods, only getChannels checks for that.
 * Lookups and deletes match on username when it is given and fall back to channelId otherwise.
 */
package com.torlerex.tips.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.util.Log;

import com.torlerex.tips.model.Channel;

import java.util.ArrayList;

public class DataBaseChannel {

    private String TABLE_NAME = "CHANNEL";
    private SQLiteDatabase conn;

    public DataBaseChannel(Context context) {
        if (conn != null && conn.isOpen()) {
            conn.close();
        }

        try {
            DataBase dataBase = new DataBase(context);
            conn = dataBase.getWritableDatabase();

        }
        catch (SQLiteDatabaseLockedException e) {
            Log.i("Script","Error Sqlite: "+e.getMessage());
        }
    }
    public void insertChannel(String channelId, String username){
        ContentValues values = new ContentValues();

        // Null arguments are left out, so that column stays NULL. With both null the values are
        // empty, and since no nullColumnHack is given, SQLite rejects the insert, which
        // insertOrThrow turns into an exception.
        if (channelId != null) {
            values.put("channelId", channelId);
        }
        if (username != null) {
            values.put("username", username);
        }
        conn.insertOrThrow(TABLE_NAME,null,values);
    }
    public void updateChannelId(String channelId, String username) {
        ContentValues values = new ContentValues();
        values.put("channelId", channelId);
        String[] wargs = {username};
        // Sets channelId on every row with this username, not just one.
        conn.update(TABLE_NAME, values, "username=? ", wargs);
    }
    public Boolean existChannel(String channelId, String username) {
        Boolean exist = false;

        // With username "abc" and channelId "UC1", the query is username = 'abc'; channelId is
        // used only when username is null.
        Cursor cursor = conn.query(TABLE_NAME, null,
                username != null ? "username = ?" :  "channelId = ?",
                new String[] { username == null ? channelId : username }, null, null, null);

        if (cursor.getCount() > 0) {
            exist = true;
        }
        cursor.close();

        return exist;
    }
    public void delete(String channelId, String username) {
        String where = username != null ? "username = ?" :  "channelId = ?";
        String args[] = new String[]{ username == null ? channelId : username};
        conn.delete(TABLE_NAME, where, args);
    }
    public String getChannelIdByUserName (String username) {
        String channel_id = null;
        Cursor cursor = conn.query(TABLE_NAME, new String[] { "channelId" },"username=?",
                new String[] {username},null,null,null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // If several rows share the username, each pass overwrites channel_id, so the last row
            // read wins; with no match it stays null.
            do {
                channel_id = cursor.getString(cursor.getColumnIndex("channelId"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return channel_id;
    }
    public ArrayList<Channel> getChannels() {
        ArrayList<Channel> channel_list = new ArrayList<Channel>();

        if (conn != null) {
            Cursor cursor = conn.query("CHANNEL", null, null, null, null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Channel channel = new Channel();
                    // Positions 1 and 2 rely on SELECT * returning columns in the ScriptSql order
                    // _id, channelId, username.
                    channel.setChannelId(cursor.getString(1));
                    channel.setUserName(cursor.getString(2));
                    channel_list.add(channel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return channel_list;
    }
}
