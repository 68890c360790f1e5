/*
 * Builds the CREATE TABLE statements that DataBase.onCreate runs for CHANNEL, FEED and WIFI_ONLY.
 * Each table starts with an autoincrement _id key. Because of IF NOT EXISTS, running a statement
 * against a table that already exists does nothing instead of failing.
 */
package com.torlerex.tips.database;

public class ScriptSql {

    public static String getSql() {
        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("CREATE TABLE IF NOT EXISTS CHANNEL (");

        sqlBuilder.append("_id INTEGER NOT NULL ");//0
        sqlBuilder.append("PRIMARY KEY AUTOINCREMENT, ");

        // The column order matters, because DataBaseChannel.getChannels reads channelId and
        // username by positions 1 and 2.
        sqlBuilder.append("channelId TEXT NULL, ");//1 channelId
        sqlBuilder.append("username TEXT ); ");//2 username

        return sqlBuilder.toString();
    }

    public static String feedSql() {
        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("CREATE TABLE IF NOT EXISTS FEED (");
        sqlBuilder.append("_id INTEGER NOT NULL ");//0
        sqlBuilder.append("PRIMARY KEY AUTOINCREMENT, ");

        sqlBuilder.append("channelId TEXT , ");//1
        sqlBuilder.append("videoId TEXT , ");//2
        sqlBuilder.append("title TEXT , ");//3
        sqlBuilder.append("thumbnail BLOB , ");//4
        sqlBuilder.append("author TEXT , ");//5
        sqlBuilder.append("link TEXT , ");//6
        sqlBuilder.append("views TEXT , ");//7
        // Declared types containing INT give INTEGER affinity, so notify and date compare as
        // numbers.
        sqlBuilder.append("notify INT(11) , ");//8
        sqlBuilder.append("date INT(11) , ");//9
        sqlBuilder.append("description TEXT , ");//10
        sqlBuilder.append("likes TEXT , ");//11
        sqlBuilder.append("thumbnailUrl TEXT , ");//12
        sqlBuilder.append("dislikes TEXT , ");//13
        sqlBuilder.append("published TEXT ); ");//14

        return sqlBuilder.toString();
    }

    public static String wifiOnlySql() {
        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("CREATE TABLE IF NOT EXISTS WIFI_ONLY (");

        sqlBuilder.append("_id INTEGER NOT NULL ");//0
        sqlBuilder.append("PRIMARY KEY AUTOINCREMENT, ");

        // DEFAULT 0 fills wifionly for a row inserted without it.
        sqlBuilder.append("wifionly INT(11) DEFAULT 0); ");//1

        return sqlBuilder.toString();
    }
}
