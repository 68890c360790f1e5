/*
 * A started service polls YouTube channel feeds in the background and posts a notification for new
 * videos. The first start command creates a thread pool and one AsyncTask, whose loop runs every
 * two minutes. Each round it reads the stored channels, checks the network with checkConnection,
 * opens each channel's Atom feed with getInputStream, and parses its entries. Each unseen video of
 * a known channel is inserted with a getDate stamp, and NotificationCustom announces it once that
 * channel holds more than 15 stored videos. onDestroy cancels the task and shuts down the pool,
 * and the loop stops at its next isCancelled check.
 */
package com.torlerex.tips.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.torlerex.tips.R;
import com.torlerex.tips.activity.VideoActivity;
import com.torlerex.tips.database.DataBaseChannel;
import com.torlerex.tips.database.DataBaseFeed;
import com.torlerex.tips.database.DataBaseWifiOnly;
import com.torlerex.tips.model.Channel;
import com.torlerex.tips.model.Feed;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The suppression covers getDate, which reads the Calendar field constants through the cal
 * instance rather than through the class.
 */
@SuppressWarnings("AccessStaticViaInstance")
public class CheckForNewVideos extends Service {

    private boolean play_notification;
    /**
     * Assigned on the background thread at the start of doInBackground, and used there for every
     * feed lookup, insert, count and notify update.
     */
    private DataBaseFeed dataBaseFeed;
    /**
     * The pool runs the polling task from Honeycomb up, and onDestroy shuts it down.
     */
    private ThreadPoolExecutor exec;
    /**
     * Non-null means a poller has been started, so later start commands on the same instance do
     * not launch a second loop.
     */
    private checkForNewVideos task;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first start command builds the pool and the one polling task; later start commands
        // find them running. The pool has 30 * 2 = 60 core threads, at most 80, idle extra
        // threads dropped after 10 seconds, and up to 80 queued tasks.
        if (task == null) {
            int numberCores = 30;
            exec = new ThreadPoolExecutor(
                    numberCores * 2,             // Initial pool size
                    80,  // Max pool size
                    10,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(80));

            task = new checkForNewVideos();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The task never finishes while the service lives. From Honeycomb on, plain
                // execute() queues tasks on one shared serial executor, so running it there would
                // hold up the app's other AsyncTasks started with execute().
                task.executeOnExecutor(exec);
            } else {
                task.execute();
            }
        }

        //Set Notification On
        play_notification = true;

        // The start mode returned is whatever the base Service class chooses by default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * doInBackground holds the whole polling loop and returns only once the task is cancelled.
     */
    private class checkForNewVideos extends AsyncTask<String, String, String>{

        @Override
        protected String doInBackground(String... params) {

            DataBaseChannel dataBaseChannel = null;
            ArrayList<Channel> channelList = null;

            // If this fails, dataBaseChannel stays null, and each poll round then ends in the
            // catch below before any channel is read.
            try {
                dataBaseChannel = new DataBaseChannel(getApplicationContext());
                dataBaseFeed = new DataBaseFeed(getApplicationContext());
            } catch (SQLException e) {
                Log.i("Script", "SQLException CheckNewVideos " + e.getMessage());
            }
            // Poll all channels every two minutes, until the service is destroyed
            while (!isCancelled()){
                // Restarts at 0 each round and is appended to each feed URL as "&=" plus its
                // value, so the third channel in a round gets "&=2".
                int i = 0;

                try {
                    // Read each round, so channels stored after the service started are polled too.
                    channelList = dataBaseChannel.getChannels();
                    // If getChannels returns null, the for-each throws, and the outer catch skips
                    // the whole round.
                    for (Channel channel:channelList) {
                        InputStream inputStream = null;
                        try {
                            play_notification = true;
                            Feed feed = null;
                            URL mLink = null;
                            // A non-empty user name selects the feed by user. Otherwise the feed
                            // is selected by channel id, even when that id is null.
                            if(channel.getUserName() != null && !channel.getUserName().equals("")){
                                mLink = new URL("https://www.youtube.com/feeds/videos.xml?user=" + channel.getUserName() + "&=" + (i++));
                            }else {
                                mLink = new URL("https://www.youtube.com/feeds/videos.xml?channel_id=" + channel.getChannelId() + "&=" + (i++));
                            }

                            Log.i("String","debugCustom Url : " + mLink);

                            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                            // With namespaces off, getName returns prefixed names such as
                            // "yt:videoId" and "media:thumbnail", which the comparisons below
                            // match as plain text.
                            factory.setNamespaceAware(false);
                            XmlPullParser xpp = factory.newPullParser();

                            //Check if Connection Exist
                            boolean connectionExist = checkConnection();

                            //If true
                            if (connectionExist){
                                // Null when the connection fails, including when the server
                                // answers with an error status.
                                inputStream = getInputStream(mLink);
                                if (xpp != null && inputStream != null){
                                    // If the stream is null, no input is set, and getEventType
                                    // below throws; the catch then logs it, and the round goes on.
                                    xpp.setInput(inputStream, "UTF-8");
                                }

                                // Tags outside an entry are ignored. Before the first entry, feed
                                // is still null, so setting a title or name there would throw.
                                boolean insideItem = false;
                                int eventType = xpp.getEventType();
                                while (eventType != XmlPullParser.END_DOCUMENT){
                                    if (eventType == XmlPullParser.START_TAG) {
                                        // Each entry gets a new Feed, so no value carries over
                                        // from the previous entry.
                                        if (xpp.getName().equalsIgnoreCase("entry")) {
                                            insideItem = true;
                                            feed = new Feed();
                                        }else if (xpp.getName().equalsIgnoreCase("yt:videoId")){
                                            if (insideItem){
                                                // nextText returns the element's text and leaves the
                                                // parser on that element's END_TAG, so the next() at
                                                // the bottom moves past it.
                                                feed.setVideoId(xpp.nextText());
                                            }
                                        }else if (xpp.getName().equalsIgnoreCase("title")){
                                            if (insideItem){
                                                feed.setTitle(xpp.nextText());
                                            }
                                        }else if (xpp.getName().equalsIgnoreCase("media:description")){
                                            if (insideItem){
                                                feed.setDescription(xpp.nextText());
                                            }
                                        }else if (xpp.getName().equalsIgnoreCase("link")){
                                            if (insideItem){
                                                // With the null namespace, the plain href attribute
                                                // is read. If an entry has several link tags, the
                                                // last one wins.
                                                feed.setLink(xpp.getAttributeValue(null, "href"));
                                            }
                                        }else if (xpp.getName().equalsIgnoreCase("published")) {
                                                if (insideItem) {
                                                    feed.setPublished(xpp.nextText());
                                                }
                                        } else if (xpp.getName().equalsIgnoreCase("media:thumbnail")){
                                            if (insideItem){
                                                // The thumbnail address comes from the url
                                                // attribute, not from element text.
                                                feed.setThumbnailUrl(xpp.getAttributeValue(null, "url"));
                                            }
                                        }
                                        else if (xpp.getName().equalsIgnoreCase("media:statistics")){
                                            if (insideItem){
                                                // The view count is stored as the attribute's text,
                                                // as given in the feed.
                                                feed.setViews(xpp.getAttributeValue(null, "views"));
                                            }
                                        }
                                        else if (xpp.getName().equalsIgnoreCase("yt:channelId")){
                                            if (insideItem){
                                                feed.setChannelId(xpp.nextText());
                                            }
                                        }
                                        else if (xpp.getName().equalsIgnoreCase("name")){
                                            if (insideItem){
                                                // Inside an entry, the name tag is the author's
                                                // name.
                                                feed.setAuthor(xpp.nextText());
                                            }
                                        }

                                    } else if(eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("entry")) {
                                        //Check if exist
                                        boolean existFeed = dataBaseFeed.existFeedVideo(feed.getVideoId());
                                        // A video is stored only when its id is not yet in the
                                        // feed table and its channel id is known to the channel
                                        // table.
                                        boolean existChannel = dataBaseChannel.existChannel(feed.getChannelId(), null);
                                        if (!existFeed && existChannel){

                                            //Check if channel exist, if true add video
                                            if (existChannel){

                                                //Insert Video
                                                long feedId = dataBaseFeed.insertFeedVideo(feed.getChannelId(), feed.getVideoId() , feed.getTitle(), feed.getAuthor(), feed.getLink(), feed.getViews(), 0, getDate(), feed.getDescription(), feed.getLikes(), feed.getThumbnailUrl(), feed.getDislikes(), feed.getPublished());

                                                //If successfully
                                                if (feedId != 0) {

                                                    //Count the stored videos of this channel
                                                    int countVideos = dataBaseFeed.countVideos(feed.getChannelId());

                                                    //Only notify once the channel has more than 15 videos
                                                    if (countVideos > 15) {
                                                        //Add Id and put notify on database
                                                        feed.setId((int)feedId);
                                                        // The row id from the insert, cast to int, becomes
                                                        // both the PendingIntent request code and the
                                                        // notification id.
                                                        dataBaseFeed.updateNotify(feed.getVideoId());
                                                        NotificationCustom(getApplicationContext(), feed);
                                                    }
                                                }
                                            }

                                        }
                                        // Cleared when the entry closes, so tags between entries
                                        // are skipped until the next entry starts.
                                        insideItem = false;
                                    }
                                    // Advances one parser event. Once END_DOCUMENT is reached, the
                                    // while condition ends this channel's parse.
                                    eventType = xpp.next();

                                    // Cancelling stops this document's parsing; the polling loop ends
                                    // after this round.
                                    if (isCancelled()) {
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failed channel is logged, and the round goes on with the next one.
                            Log.i("Script", "Exception CheckNewVideos " + channel.getChannelId() + " " + e);
                        } finally {
                            // Each channel's stream is closed, whether its feed was read or failed.
                            if (inputStream != null)
                                try {
                                    // An error while closing is ignored, so it cannot stop the
                                    // round.
                                    inputStream.close();
                                } catch (IOException e) {
                                }
                        }
                    }
                } catch (Exception e) {
                    // Catches failures before or outside the per-channel loop, such as a null
                    // dataBaseChannel or a failing getChannels. The task then sleeps and tries
                    // again next round.
                    Log.i("Script", "Exception CheckNewVideos " + e);
                }

                // The pause is 1000 * 120 = 120000 ms, two minutes. SystemClock.sleep ignores
                // interrupts, so even cancel(true) does not cut it short.
                SystemClock.sleep(1000 * 120);

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.i("Script", "Script2 doInBackground onPostExecute");
        }
    }

    /**
     * Opens the feed URL as a POST with output enabled, without writing a body, and returns the
     * response stream. The caller closes it. Any IOException, including one thrown for an error
     * response status, becomes null.
     */
    public InputStream getInputStream(URL url){

        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            return conn.getInputStream();

        } catch (IOException e){
            return null;
        }

    }

    /**
     * Calendar.MONTH counts from 0, hence the + 1, so a MONTH of 0 is written as 1. Fields are not
     * zero-padded, and the result has the form day/month/year.
     */
    public String getDate(){
        Calendar cal = Calendar.getInstance();
        int cDay = cal.get(cal.DAY_OF_MONTH);
        int cMonth = cal.get(cal.MONTH) + 1;
        int cYear = cal.get(cal.YEAR);

        return cDay + "/" + cMonth + "/" + cYear;
    }

    /**
     * Returns whether a feed may be fetched now. With wifiOnly set, only a connected Wi-Fi network
     * gives true. Without it, either Wi-Fi or mobile gives true. Despite its name,
     * haveConnectedWifi is also true for mobile data when wifiOnly is false.
     */
    public boolean checkConnection() {
        ConnectivityManager conMgr = null;
        boolean haveConnectedWifi = false;
        boolean wifiOnly = true;
        //Check connection
        try {
            conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

            //Check if user can only get updates from wifi , Get Wifi Only Option From db
            DataBaseWifiOnly dataBaseWifiOnly = new DataBaseWifiOnly(getApplicationContext());
            // The user's Wi-Fi-only choice is read from its own table on every check, so a change
            // takes effect on the next channel fetch.
            wifiOnly = dataBaseWifiOnly.getWifiOnly();

            if (conMgr != null) {
                // If the device reports no network of a type, getNetworkInfo can return null.
                // getState then throws, and the catch reports no connection.
                if (wifiOnly && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    haveConnectedWifi = true;
                }  else if (wifiOnly && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {
                    haveConnectedWifi = false;
                } else if (!wifiOnly && (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED || conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)) {
                    haveConnectedWifi = true;
                }
            }

        } catch (Exception e){
            haveConnectedWifi = false;
        }

        return haveConnectedWifi;
    }

    /**
     * Runs on the polling thread, which the blocking Picasso get() below requires, since Picasso
     * rejects get() on the main thread. Each video gets its own notification, because the feed id
     * is both the request code and the notification id.
     */
    public void NotificationCustom(Context context, Feed feed){
        //Notification manager
        NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        //Create intent and Pending intent
        Intent mIntent = new Intent(context, VideoActivity.class);
        // NEW_TASK is needed to start an activity from a service context, and with MULTIPLE_TASK
        // each tap opens the video in a new task.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Add the content information to the intent.
        mIntent.putExtra("VIDEO_ID", feed.getVideoId());
        mIntent.putExtra("VIDEO_TITLE", feed.getTitle());
        // The extra keyed VIEWS carries the author name, not a view count.
        mIntent.putExtra("VIEWS", feed.getAuthor());
        // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with the same
        // request code.
        PendingIntent pIntent = PendingIntent.getActivity(context, feed.getId(), mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Create Notification
        NotificationCompat.Builder mNotification =  new NotificationCompat.Builder(context);
        mNotification.setTicker(getString(R.string.new_from) + " " + feed.getAuthor());
        mNotification.setContentTitle(getString(R.string.new_from) + " " + feed.getAuthor());
        mNotification.setContentText(feed.getTitle());
        mNotification.setColor(getResources().getColor(R.color.colorPrimary));
        mNotification.setSmallIcon(R.mipmap.ic_launcher);
        mNotification.setContentIntent(pIntent);
        Bitmap bmp = null;
        try {
            // The thumbnail is downloaded synchronously and scaled to 170 by 170 pixels. On
            // IOException, bmp stays null and no large icon is set.
            bmp = Picasso.with(context).load(feed.getThumbnailUrl()).resize(170, 170).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bmp != null){
            mNotification.setLargeIcon(bmp);
        }

        Notification notification = mNotification.build();

        //Set vibration to notification
        final long[] vibratePattern = new long[] { 150, 300, 150, 600 };
        // Values are milliseconds, starting with a delay: wait 150, vibrate 300, wait 150, vibrate
        // 600.
        notification.vibrate = vibratePattern;
        // Plain assignment replaces any flags the builder set, leaving only auto-cancel, which
        // removes the notification when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        nm.notify(feed.getId(), notification);

        try {
            Uri som = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone toque = RingtoneManager.getRingtone(context, som);
            // Plays the default notification sound directly. Any failure, such as no ringtone
            // being found, is ignored after the notification is already posted.
            toque.play();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The polling task ends after its current round, and the pool's thread with it.
        if (task != null) {
            task.cancel(true);
            // shutdown accepts no new tasks but does not stop the running one. The task's own
            // isCancelled checks end its loop.
            exec.shutdown();
        }
    }
}
