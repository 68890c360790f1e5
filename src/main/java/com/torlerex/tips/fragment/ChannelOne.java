/*
 * Shows one YouTube channel's videos in a RecyclerView, mixing native express ads into the list.
 * The videos come from a local database, or from the channel's XML feed when the database has
 * none. onCreateView registers the channel in DataBaseChannel and shows a notice if a row was
 * added. It then picks the feed query and reads the stored videos. If there are any, ad views are
 * inserted into the shared list, sized after layout and loaded one at a time, and the list is
 * bound. Otherwise the empty text is shown and checkForNewVideos may run; it parses the feed,
 * stores entries that are new and binds what it parsed in onPostExecute.
 */
package com.torlerex.tips.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlerex.tips.MainActivity;
import com.torlerex.tips.R;
import com.torlerex.tips.database.DataBaseChannel;
import com.torlerex.tips.database.DataBaseFeed;
import com.torlerex.tips.database.DataBaseWifiOnly;
import com.torlerex.tips.model.Feed;
import com.torlerex.tips.recycler.RecyclerAdapterResumeDay;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ChannelOne extends Fragment {

    private String type_resquet;
    private String parementer;
    View rootView2;
    DataBaseFeed dataBaseFeed;
    private RecyclerView recyclerView;
    private Context context;

    private RecyclerView.Adapter adapter;
    ProgressBar progressBar;

    TextView no_action_today;

    NativeExpressAdView mAdView;
    VideoController mVideoController;


    /**
     * Gap between ad positions in list: ads sit at 1, 5, 9 and so on, with three videos between
     * two ads.
     */
    public static final int ITEMS_PER_AD = 4;
    public static final int NATIVE_EXPRESS_AD_HEIGHT = 360;

    // Definição da AdView.
    private AdView adView;

    /**
     * Shared by addNativeExpressAds, setUpAndLoadNativeExpressAds and loadNativeExpressAd. Those
     * methods expect a NativeExpressAdView at each ad position, so the ads must be inserted before
     * setup runs.
     */
    ArrayList<Object> list;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.content_resume_recycle,
                container, false);

        context = getContext();

        // Inflated without attaching to container and used only for findViewById in
        // setUpAndLoadNativeExpressAds, so it never appears on screen.
        rootView2 = inflater.inflate(R.layout.native_express_ad_container, container, false);


        //Variaveis usadas para a criação de novas Threads//////////////////////////
        int corePoolSize = 60;
        // ThreadPoolExecutor starts a new thread for each task while fewer than corePoolSize (60)
        // threads run, so the one task here starts at once rather than waiting in the 80-slot
        // queue.
        int maximumPoolSize = 80;
        int keepAliveTime = 10;
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
                maximumPoolSize);
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize,
                maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);
        /////////////////////////////////////////////////////////////////////////////

        DataBaseFeed dataBaseFeed = new DataBaseFeed(context);

        String id_channel_1 = context.getString(R.string.id_channel_1);
        String user_channel_1 = context.getString(R.string.user_channel_1);

        boolean flag_new_channel = false;

        DataBaseChannel dataBaseChannel = new DataBaseChannel(context);

        // Two lookups, one by user name and one by id. When either finds no row a row is inserted,
        // so a first run can insert two rows. Later runs that find both rows skip the dialog.
        if(!dataBaseChannel.existChannel( null, user_channel_1  ))
        {
            dataBaseChannel.insertChannel(id_channel_1, user_channel_1);
            flag_new_channel = true;
        }

        if(!dataBaseChannel.existChannel( id_channel_1, null  ))
        {
            dataBaseChannel.insertChannel(id_channel_1, null);
            flag_new_channel = true;
        }

        if(flag_new_channel)
        {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
            builder1.setMessage("Receive notifications faster than conventional YouTube.");
            builder1.setCancelable(true);

            builder1.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();
        }

        // A non-empty user name wins over the id. If both strings are empty, neither field is
        // assigned here.
        if( !user_channel_1.equals( "" ))
        {
            type_resquet = "user";
            parementer = user_channel_1;
        }
        else if(!id_channel_1.equals( "" ))
        {
            type_resquet = "channel_id";
            parementer = id_channel_1;
        }


        // Stored videos decide the path below: any rows mean no network fetch in this view.
        list = dataBaseFeed.getFeedVideos(id_channel_1);




        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.bringToFront();


        no_action_today = (TextView) rootView.findViewById(R.id.no_action_today);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);




        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);



        // Ads are inserted only into a non-empty list; the fetched list bound in onPostExecute
        // gets no ads.
        if(list.size() > 0 ) {

            addNativeExpressAds();
            setUpAndLoadNativeExpressAds();

            adapter = new RecyclerAdapterResumeDay(list, context, getActivity());

            recyclerView.setAdapter(adapter);

            progressBar.setVisibility(View.GONE);

        }
        else
        {
            no_action_today.setVisibility(View.VISIBLE);


            // This uses MainActivity.checkConnection, which returns this class's own
            // checkConnection, the check that the task uses.
            if(MainActivity.checkConnection(context))
            {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    new checkForNewVideos().executeOnExecutor(threadPoolExecutor);
                    // The pool runs this one task and then lets its thread go.
                    threadPoolExecutor.shutdown();
                } else {
                    new checkForNewVideos().execute();
                }

            }


        }


        return rootView;
    }






    /** Add Views for every ITEMS_PER_AD items in the list. */
    private void addNativeExpressAds() {
        // The loop bound grows as ads are inserted. With 8 videos: an ad goes in at 1 (size 9),
        // then at 5 (size 10), then at 9 (size 11), and 13 > 11 stops it. With 4 videos, 5 equals
        // the size after the first insert, so a second ad is appended at the end.
        for (int i = 1; i <= list.size(); i += ITEMS_PER_AD) {

            final NativeExpressAdView adView = new NativeExpressAdView(context);
            list.add(i, adView);
        }
    }

    /**
     * Sets up and loads the Native Express ads in the RecyclerView.
     */
    private void setUpAndLoadNativeExpressAds() {
        // Use a Runnable to ensure that the RecyclerView has been laid out before setting the
        // ad size for the Native Express ad. This allows us to set the Native Express ad's
        // width to match the full width of the RecyclerView.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                final float scale = context.getResources().getDisplayMetrics().density;

                // Walks the same 1, 5, 9… positions that addNativeExpressAds filled and casts each
                // one. It runs inside post, after layout, so getWidth reports the real width
                // rather than 0.
                for (int i = 1; i <= list.size(); i += ITEMS_PER_AD) {
                    final NativeExpressAdView adView = (NativeExpressAdView) list.get(i);


                    CardView cardView = (CardView) rootView2.findViewById(R.id.ad_card_view);


                    // Converts pixels to dp: a 1080-pixel-wide view at density 3.0 gives 360 dp,
                    // so the ad below is 344 by 344 dp.
                    int dp = (int) (recyclerView.getWidth()/scale);


                    AdSize adSize = new AdSize(dp - 16 , 344);
                    adView.setAdSize(adSize);
                    adView.setAdUnitId(context.getResources().getString(R.string.nativo));

                    adView.bringToFront();


                }

                // Load the first Native Express ad in the items list.
                loadNativeExpressAd(1);



            }
        });
    }

    /**
     * Loads the next Native Express ad in the items list.
     */
    private void loadNativeExpressAd(final int index) {

        // Ends the chain started at index 1: each step adds ITEMS_PER_AD, so with size 11 the
        // loads run for 1, 5 and 9, and 13 returns here.
        if (index >= list.size()) {
            return;
        }

        Object item = list.get(index);
        // Guards the cast below: an index that holds a video rather than an ad view stops the
        // chain with an exception.
        if (!(item instanceof NativeExpressAdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a Native"
                    + " Express ad.");
        }

        final NativeExpressAdView adView = (NativeExpressAdView) item;

        // Set an AdListener on the NativeExpressAdView to wait for the previous Native Express ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The previous Native Express ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadNativeExpressAd(index + ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The previous Native Express ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                        + " load the next Native Express ad in the items list.");
                loadNativeExpressAd(index + ITEMS_PER_AD);
            }
        });

        // Load the Native Express ad.
        adView.loadAd(new AdRequest.Builder().build());
    }



    // Busca os vídeos do feed do canal no YouTube e grava os novos no banco
    private class checkForNewVideos extends AsyncTask<Object, Object, List<Object>> {

        @Override
        protected List<Object> doInBackground(Object... params) {

            XmlPullParser xpp;
            InputStream stream;
            List<Object> trends = new ArrayList<Object>();
            Feed feed = null;
            String url;

            try {

                // For example, type "user" with parementer "abc" builds the feed URL ending in
                // "?user=abc".
                if (type_resquet.equals("channel_id"))
                    url = "https://www.youtube.com/feeds/videos.xml?channel_id="+parementer;
                else
                    url = "https://www.youtube.com/feeds/videos.xml?user="+parementer;

                URL url_feeds = new URL(url);


                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // Without namespace handling, getName returns prefixed names such as "yt:videoId",
                // which is the form the comparisons below use.
                factory.setNamespaceAware(false);
                xpp = factory.newPullParser();

                if(checkConnection(context))
                {
                    stream = getInputStream(url_feeds);
                    if (xpp != null && stream != null) {
                        xpp.setInput(stream, "UTF-8");
                    }
                }

                boolean insideItem = false;


                // Returns the type of current event: START_TAG, END_TAG, etc..
                int eventType = xpp.getEventType();



                while (eventType != XmlPullParser.END_DOCUMENT) {


                    if (eventType == XmlPullParser.START_TAG) {

                        // An "entry" start tag opens a new Feed. Tags read outside an entry, such
                        // as the feed's own title, are ignored by the insideItem checks.
                        if (xpp.getName().equalsIgnoreCase("entry")) {
                            insideItem = true;
                            feed = new Feed();


                        }
                        else if (xpp.getName().equalsIgnoreCase("yt:videoId")) {
                            if (insideItem) {
                                // nextText returns the element's text and moves the parser to its
                                // end tag.
                                String aux = xpp.nextText();

                                feed.setVideoId(aux);
                            }
                        }
                        else if (xpp.getName().equalsIgnoreCase("title")) {
                            if (insideItem) {
                                String aux = xpp.nextText();

                                feed.setTitle(aux);
                            }

                        }
                        else if (xpp.getName().equalsIgnoreCase("link")) {
                            if (insideItem) {
                                // For link, thumbnail and statistics the value comes from an
                                // attribute, so the parser stays on the start tag.
                                String link = xpp.getAttributeValue(null, "href");
                                feed.setLink(link);

                            }
                        }
                        else if (xpp.getName().equalsIgnoreCase("media:thumbnail")) {
                            if (insideItem) {
                                String link = xpp.getAttributeValue(null, "url");
                                feed.setThumbnailUrl(link);

                            }
                        } else if (xpp.getName().equalsIgnoreCase("media:statistics")) {
                            if (insideItem) {
                                String view = xpp.getAttributeValue(null, "views");
                                feed.setViews(view);

                            }
                        } else if (xpp.getName().equalsIgnoreCase("yt:channelId")) {
                            if (insideItem) {
                                String aux = xpp.nextText();

                                feed.setChannelId(aux);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("name")) {
                            if (insideItem) {
                                String aux = xpp.nextText();

                                feed.setAuthor(aux);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("media:description")) {
                            if (insideItem) {

                                String aux = xpp.nextText();

                                feed.setDescription(aux);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("published")) {
                            if (insideItem) {

                                String aux = xpp.nextText();

                                feed.setPublished(aux);
                            }
                        }


                    } else if (eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("entry")) {

                        DataBaseFeed dataBaseFeed = new DataBaseFeed(context);

                        // Only a videoId not yet stored is inserted, so refetching the same feed
                        // adds no duplicate rows.
                        if (!dataBaseFeed.existFeedVideo(feed.getVideoId())) {
                            dataBaseFeed.insertFeedVideo(feed.getChannelId(), feed.getVideoId(), feed.getTitle(), feed.getAuthor(), feed.getLink(), feed.getViews(), 0, "", feed.getDescription(), feed.getLikes(), feed.getThumbnailUrl(), feed.getDislikes(), feed.getPublished());
                        }

                        insideItem = false;
                    }

                    // Runs after every event, so a Feed enters the result as soon as its entry
                    // starts and fills in later through the same object. contains keeps an equal
                    // Feed from being added on each following event.
                    if (feed != null && !trends.contains(feed)) {
                        trends.add(feed);

                    }


                    eventType = xpp.next();

                    // Cancellation is checked once per parser event and returns what was gathered
                    // so far.
                    if (isCancelled())
                        return trends;

                }

                return trends;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<Object> params) {

            // Shows only the videos parsed in this run, not the stored list, and hides the
            // empty-state text that onCreateView made visible before starting this task.
            if (params != null && params.size() > 0) {

                no_action_today.setVisibility(View.GONE);


                adapter = new RecyclerAdapterResumeDay(params, context, getActivity());

                recyclerView.setAdapter(adapter);



            } else
                no_action_today.setVisibility(View.VISIBLE);



            progressBar.setVisibility(View.GONE);

            Log.i("Script", "Script2 doInBackground onPostExecute");


        }

    }

    /**
     * Opens the URL without following HTTP redirects. Any IOException while connecting or reading
     * yields null instead of an exception.
     */
    public InputStream getInputStream(URL url) {
        try {
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setInstanceFollowRedirects(false);
            return con.getInputStream();


        } catch (IOException e) {
            return null;
        }



    }




    /** Called when leaving the fragment */
    @Override
    public void onPause() {
        // Only the adView field is handled here and in onResume and onDestroy. The
        // NativeExpressAdView items in list are not touched by these callbacks.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the fragment */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called before the fragment is destroyed */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }



    /**
     * Reads the Wi-Fi-only setting from DataBaseWifiOnly on every call. Example: with the setting
     * on, Wi-Fi down and mobile connected, the second branch returns false. With the setting off
     * and only mobile connected, the third branch returns true.
     */
    public static boolean checkConnection(Context CTX) {


        boolean flag_wifi_only_channel = false;

        // A null service skips every check and falls through to false.
        ConnectivityManager connec =  (ConnectivityManager)CTX.getSystemService(CTX.CONNECTIVITY_SERVICE);



        DataBaseWifiOnly dataWifiOnly = new DataBaseWifiOnly(CTX);

        if(dataWifiOnly.getWifiOnly())
            flag_wifi_only_channel = true;


        if(connec != null)
        {


            // The Wi-Fi-only setting allows Wi-Fi only. Without it, either Wi-Fi or mobile is
            // enough. Any other state returns false below. A device without that network type
            // gives no network info, which counts as not connected.
            if(flag_wifi_only_channel == true && connec.getNetworkInfo(connec.TYPE_WIFI) != null && connec.getNetworkInfo(connec.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
                return true;
            else if(flag_wifi_only_channel == true && connec.getNetworkInfo(connec.TYPE_MOBILE) != null && connec.getNetworkInfo(connec.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                return false;
            else if(flag_wifi_only_channel == false && (connec.getNetworkInfo(connec.TYPE_WIFI) != null && connec.getNetworkInfo(connec.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ||
                    connec.getNetworkInfo(connec.TYPE_MOBILE) != null && connec.getNetworkInfo(connec.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED))
                return true;

        }

        return false;
    }






}
