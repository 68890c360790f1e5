/*
 * Stores video entries in the FEED table, one row per videoId, which insertFeedVideo keeps by
 * checking existFeedVideo first. updateFeedVideo refreshes the descriptive fields of an existing
 * row and updateNotify flags it. The read methods map the selected columns into Feed objects,
 * filtered by date, notify flag, channel or videoId. Each instance opens its own writable
 * connection through DataBase; a locked database is only logged and leaves conn null, which
 * getVideo checks but the other methods do not.
 */
package com.torlerex.tips.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.util.Log;

import com.torlerex.tips.model.Feed;

import java.util.ArrayList;

public class DataBaseFeed {

    private String TABLE_NAME = "FEED";
    private SQLiteDatabase conn;

    public DataBaseFeed(Context context) {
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

    public long insertFeedVideo(
            String channelId,
            String videoId ,
            String title,
            String author,
            String link,
            String views,
            int notify,
            String date,
            String description,
            Double likes,
            String thumbnailUrl,
            Double dislikes,
            String published
            ){
        // Stays 0 when the videoId is already stored, so 0 means skipped. SQLiteDatabase.insert
        // itself returns -1 on failure and the new row id otherwise.
        long lastId = 0;
        if (!existFeedVideo(videoId)) {
            ContentValues values = new ContentValues();

            values.put("channelId", channelId);
            values.put("videoId", videoId);
            values.put("title", title);
            values.put("author", author);
            values.put("link", link);
            values.put("views", views);
            values.put("notify", notify);
            values.put("date", date);
            values.put("description", description);
            values.put("likes", likes);
            values.put("thumbnailUrl", thumbnailUrl);
            values.put("dislikes", dislikes);
            values.put("published", published);
            // The Double likes and dislikes land in TEXT columns, so SQLite stores them as text,
            // such as "3.0".
            lastId = conn.insert(TABLE_NAME, "", values);
        }
        return lastId;
    }
    public void updateFeedVideo(
            String channelId,
            String videoId ,
            String title,
            String author,
            String link,
            String views,
            String description,
            Double likes,
            Double dislikes,
            String published)
    {
        String wargs[] = new String[]{videoId};
        // notify, date and thumbnailUrl are not in these values, so they keep what insertFeedVideo
        // wrote; the update touches every row with this videoId.
        ContentValues values = new ContentValues();

        values.put("channelId", channelId);
        values.put("videoId", videoId);
        values.put("title", title);
        values.put("author", author);
        values.put("link", link);
        values.put("views", views);
        values.put("description", description);
        values.put("likes", likes);
        values.put("dislikes", dislikes);
        values.put("published", published);

        conn.update(TABLE_NAME, values, "videoId=? ", wargs);
    }
    public void updateNotify(String videoId) {
        ContentValues values = new ContentValues();
        // Once set to 1, the video no longer appears in getFeedVideoNotify(0).
        values.put("notify", 1);
        String wargs[] = new String[]{videoId};
        conn.update(TABLE_NAME, values, "videoId=? ", wargs);
    }
    public Boolean existFeedVideo(String videoId) {
        Boolean exist;
        // Any failure, including a null conn, is reported as not existing, so insertFeedVideo
        // would go ahead with the insert.
        try {
            exist = false;
            Cursor cursor = conn.query(TABLE_NAME, new String[] { "_id" }, "videoId = ?",
                    new String[] { videoId }, null, null, null);

            if (cursor.getCount() > 0) {
                exist = true;
            }
            cursor.close();
        }
        catch(Exception e) {
            exist = false;
        }
        return exist;
    }
    public int countVideos(String channelId) {
        int numero ;
        try{
            Cursor cursor = conn.query(TABLE_NAME, new String[] { "channelId" },
                    "channelId = ?", new String[]{channelId}, null, null, null);

            numero = cursor.getCount();
            cursor.close();
        }
        catch(Exception e) {
            // On any error the count is 0, the same as for a channel with no videos.
            numero =  0;
        }
        return numero;
    }
    public ArrayList<Feed> getResumeDay(String date){
        ArrayList<Feed> feed_list = new ArrayList<Feed>();
        // The column list is one string holding several names; the query builder joins columns
        // into the SELECT as given, so all five are selected.
        Cursor cursor = conn.query(TABLE_NAME, new String[] {"_id, title, author, thumbnailUrl, videoId"},
                "date = ? ", new String[] {String.valueOf(date)}, null, null, "_id DESC");

        // Rows come back newest insert first (_id DESC). date is an INT column, so a numeric
        // string argument such as "20" matches a stored 20.
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Feed feed = new Feed();
                // getColumnIndex looks columns up by name, so the order inside the column string
                // does not matter.
                feed.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                feed.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                feed.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                feed.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumbnailUrl")));
                feed.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));

                feed_list.add(feed);
            } while (cursor.moveToNext());

        }
        cursor.close();
        return feed_list;
    }
    /**
     * SQLite names a selected column by its declared name, so "VideoId" comes back as "videoId",
     * which getColumnIndex("videoId") finds.
     */
    public ArrayList<Feed> getFeedVideoNotify(int notify) {
        Cursor cursor = conn.query(TABLE_NAME, new String[] {"_id, title, author, VideoId"},
                "notify = ?", new String[] {String.valueOf(notify)}, null, null, "_id DESC");

        ArrayList<Feed> feed_list = new ArrayList<Feed>();
        // Only the four selected columns are set; other Feed fields, such as thumbnailUrl, are
        // left unset.
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Feed feed = new Feed();
                feed.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                feed.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                feed.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                feed.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));

                feed_list.add(feed);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return feed_list;
    }

    public void delete(String channelId) {
        // Removes all FEED rows of the channel; CHANNEL rows are removed separately by
        // DataBaseChannel.delete.
        conn.delete(TABLE_NAME, "channelId = ?", new String[] {channelId});
    }
    public ArrayList<Object> getFeedVideos(String channelId) {
        // The list is typed Object, but only Feed instances are added to it.
        ArrayList <Object> feed_list = new ArrayList() ;

        // published is a TEXT column, so DESC orders by string comparison of the stored values.
        Cursor cursor = conn.query(TABLE_NAME, new String[] {"_id, title, author, thumbnailUrl, videoId, description, views"},
                "channelId=?", new String[] {channelId}, null, null, "published DESC");

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            do {
                try {
                    Feed feed = new Feed();

                    feed.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    feed.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    feed.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    feed.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumbnailUrl")));
                    feed.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
                    feed.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    feed.setViews(cursor.getString(cursor.getColumnIndex("views")));

                    feed_list.add(feed);
                }
                catch(SQLException sq) {
                    Log.i("Script","SQLException DataBaseFeed "+sq.getMessage());
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return feed_list;
    }
    public Feed getVideo(String id) {
        // With no match or a null conn, the caller gets this fresh Feed with nothing set, not
        // null.
        Feed feed = new Feed();
        if (conn != null) {
            Cursor cursor = conn.query(TABLE_NAME, new String[] {"_id, title, author, thumbnailUrl, videoId, description, views"},
                    "videoId=?", new String[] {id}, null, null, null);

            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                // Several rows with the same videoId would each overwrite the fields, leaving the
                // last row's values.
                do {

                    feed.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    feed.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    feed.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    feed.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumbnailUrl")));
                    feed.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
                    feed.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    feed.setViews(cursor.getString(cursor.getColumnIndex("views")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return feed;
    }
}
