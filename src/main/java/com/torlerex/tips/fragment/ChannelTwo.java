/*
 * Shows the videos of one configured channel in a list. At view creation, cached feed rows are
 * read from the local feed table. When there are some, native express ad slots are mixed into them
 * and those ads load one after another. When the cache is empty and the connectivity check passes,
 * a background task downloads the channel's YouTube feed, parses each entry into a Feed, stores
 * entries not yet in the feed table and hands the parsed list to the adapter. The fields
 * type_resquet and parementer are set in onCreateView and read by that task to build the request.
 * The static checkConnection combines live network state with a stored Wi-Fi-only flag.
 */
package com.torlerex.tips.fragment;

import android.content.Context;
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

public class ChannelTwo extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Either "user" or "channel_id"; chosen in onCreateView and read by doInBackground to pick the
     * query parameter of the feed request.
     */
    private String type_resquet;
    /**
     * The channel name or id sent with the feed request, matching the kind named in type_resquet.
     */
    private String parementer;
    private AdView adView;

    /**
     * Holds the cached feed rows and, after addNativeExpressAds, the NativeExpressAdView objects
     * inserted between them, which is why the element type is Object; the ad methods index into it
     * directly.
     */
    ArrayList<Object> list;
    TextView no_action_today;
    ProgressBar progressBar;
    private Context context;
    private RecyclerView.Adapter adapter;
    DataBaseFeed dataBaseFeed;

    //Ads
    View rootView2;
    /**
     * Spacing of ad slots in list: one ad at index 1 and then one every fourth position, so three
     * feed items sit between consecutive ads.
     */
    public static final int ITEMS_PER_AD = 4;
    public static final int NATIVE_EXPRESS_AD_HEIGHT = 360;
    VideoController mVideoController;
    NativeExpressAdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_resume_recycle, container, false);
        context = getContext();

        rootView2 = inflater.inflate(R.layout.native_express_ad_container,
                container, false);

        // The pool has 60 core threads, up to 80 threads and a queue of 80 tasks, and idle threads
        // above the core count are dropped after 10 seconds; only one task is ever submitted to it
        // below.
        int num_cores = 60;
        int max_cores = 80;
        int keep_alive_time = 10;
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(max_cores);
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(num_cores, max_cores, keep_alive_time, TimeUnit.SECONDS, queue);

        DataBaseFeed dataBaseFeed = new DataBaseFeed(context);
        String id_channel = context.getString(R.string.id_channel_2);
        String name_channel = context.getString(R.string.user_channel_2);
        // The two checks are independent, one looking the channel up by name and one by id, so at
        // most two rows are inserted on a first run and none once both lookups succeed.
        DataBaseChannel dab = new DataBaseChannel(context);
        if (!dab.existChannel(null, name_channel)) {
            dab.insertChannel(id_channel, name_channel);
        }
        if (!dab.existChannel(id_channel, null)) {
            dab.insertChannel(id_channel, null);
        }

        // The name takes precedence: with both strings set, the feed is requested by user name,
        // and the id is used only when the name is empty; at least one must be non-empty for
        // type_resquet to be set before the task reads it.
        if (!name_channel.equals(""))
        {
            type_resquet = "user";
            parementer = name_channel;
        }
        else if (!id_channel.equals(""))
        {
            type_resquet = "channel_id";
            parementer = id_channel;
        }

        // A non-empty result from the cache skips the network fetch entirely for this view
        // creation.
        list = dataBaseFeed.getFeedVideos(id_channel);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Draws the progress bar above its siblings so the RecyclerView does not cover it while
        // the list is filled.
        progressBar.bringToFront();
        no_action_today = (TextView) rootView.findViewById(R.id.no_action_today);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        if (list.size() > 0) {
            // Ads are inserted into list before the adapter is built so the adapter receives the
            // mixed list; the ad setup posts its work to run after layout.
            addNativeExpressAds();
            setUpAndLoadNativeExpressAds();
            adapter = new RecyclerAdapterResumeDay(list,context,getActivity());
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
        } else {
            // The empty-state text is shown before the fetch starts and hidden again when the
            // fetch returns videos.
            no_action_today.setVisibility(View.VISIBLE);

            // MainActivity's check gates starting the task; the task itself calls this class's
            // checkConnection again before opening the stream.
            if (MainActivity.checkConnection(context)) {
                // From Honeycomb on, the task runs on the local pool through executeOnExecutor;
                // older versions fall back to execute().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new ChannelTwo.checkForNewVideos().executeOnExecutor(threadPoolExecutor);
                    // The pool runs this one task and then lets its thread go.
                    threadPoolExecutor.shutdown();
                }
                else {
                    new ChannelTwo.checkForNewVideos().execute();
                }
            }
        }

        return rootView;
    }

    /**
     * Downloads and parses the feed off the main thread, writes new entries to the feed table and
     * returns the parsed Feed list, or null on a parser, URL or I/O error.
     */
    private class checkForNewVideos extends AsyncTask< Object, Object, List<Object> > {
        @Override
        protected List<Object> doInBackground(Object... params) {
            List<Object> trends = new ArrayList<>();

            Feed trend = null;
            try {
                URL url;
                if (type_resquet.equals("channel_id")) {
                    url = new URL("https://www.youtube.com/feeds/videos.xml?channel_id=" + parementer);
                }
                else {
                    url = new URL("https://www.youtube.com/feeds/videos.xml?user=" + parementer);
                }
                // True between an entry start tag and its end tag; feed-level elements such as the
                // channel's own title and author name are skipped while it is false.
                boolean insideItem = false;

                // Returns a new PullParser object
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespaces off, prefixed element names arrive whole, for example
                // "yt:videoId" or "media:thumbnail", which is what the name comparisons below
                // match against.
                factory.setNamespaceAware(false);
                XmlPullParser xpp = factory.newPullParser();

                // Only open the feed when the connection settings allow it
                if (checkConnection(context)) {
                    // Open the feed as a stream
                    InputStream inputStream = getInputStream(url);
                    //Push into pull parser
                    if (xpp != null && inputStream != null) {
                        xpp.setInput(inputStream, "UTF-8");
                    }
                }

                // Get the event type of the event
                int eventType;
                eventType = xpp.getEventType();

                // Continue to loop through until the end of document reached
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Check to see what type of element/event
                    if (eventType == XmlPullParser.START_TAG) {
                        // Each entry start creates a fresh Feed, so the setters below fill the
                        // current entry and a Feed from an earlier entry is not changed again.
                        if (xpp.getName().equalsIgnoreCase("entry")) {
                            insideItem = true;
                            trend = new Feed();
                        }
                        else if (xpp.getName().equalsIgnoreCase("yt:videoId")) {
                            if (insideItem) {
                                //get the video id element
                                trend.setVideoId(xpp.nextText());
                            }
                        }
                        else if (xpp.getName().equalsIgnoreCase("title")) {
                            if (insideItem) {
                                //get the title element
                                trend.setTitle(xpp.nextText());
                            }
                        }
                        else if (xpp.getName().equalsIgnoreCase("link")) {
                            // Link, thumbnail and views come from attributes of their elements;
                            // nextText is used only for elements whose value is text content.
                            if (insideItem) {
                                //get the link element
                                trend.setLink(xpp.getAttributeValue(null, "href"));
                            }

                        }
                        else if (xpp.getName().equalsIgnoreCase("media:thumbnail")) {
                            if (insideItem) {
                                //get the thumbnail element
                                trend.setThumbnailUrl(xpp.getAttributeValue(null, "url"));
                            }

                        }
                        else if (xpp.getName().equalsIgnoreCase("media:statistics")) {
                            if (insideItem) {
                                // The view count is stored as the raw attribute string, without
                                // parsing it to a number.
                                trend.setViews(xpp.getAttributeValue(null, "views"));
                            }
                        }
                        else if (xpp.getName().equalsIgnoreCase("yt:channelId")) {
                            if (insideItem) {
                                //get the channel id element
                                trend.setChannelId(xpp.nextText());
                            }
                        }
                        else if (xpp.getName().equalsIgnoreCase("name")) {
                            if (insideItem) {
                                //get the author name element
                                trend.setAuthor(xpp.nextText());
                            }
                        }
                        else if (xpp.getName().equalsIgnoreCase("media:description")) {
                            if (insideItem) {
                                //get the description element
                                trend.setDescription(xpp.nextText());
                            }
                        }
                        else if (xpp.getName().equalsIgnoreCase("published")) {
                            if (insideItem) {
                                //get the published element
                                trend.setPublished(xpp.nextText());
                            }
                        }
                    }
                    else if (eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("entry")) {
                        // At each entry end the finished Feed is written to the feed table unless
                        // its video id is already there, so fetching the same feed again adds no
                        // duplicate rows.
                        insideItem = false;
                        DataBaseFeed dataBaseFeed = new DataBaseFeed(context);
                        if (!dataBaseFeed.existFeedVideo(trend.getVideoId())) {
                            // Passes the constants 0 and "" in those two positions; likes and
                            // dislikes come from getters that this parser never sets.
                            dataBaseFeed.insertFeedVideo(trend.getChannelId(), trend.getVideoId(), trend.getTitle(), trend.getAuthor(), trend.getLink(), trend.getViews(), 0, "", trend.getDescription(), trend.getLikes(), trend.getThumbnailUrl(), trend.getDislikes(), trend.getPublished());
                        }
                    }
                    // Runs after every parser event, so the current Feed is appended as soon as
                    // its entry starts, and the contains check keeps later events of the same
                    // entry from adding it again; two entries in the feed give a two-element list
                    // in feed order.
                    if (trend != null && !trends.contains(trend)) {
                        trends.add(trend);
                    }

                    // Get the next event
                    eventType = xpp.next();

                    // Cancellation is checked once per parser event and returns the entries
                    // gathered so far, not null.
                    if(isCancelled()) {
                        return trends;
                    }
                }
            }
            catch (XmlPullParserException e) {
                e.printStackTrace();
                // Returning null tells onPostExecute that the fetch failed, and it then shows the
                // empty-state text.
                return null;
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return trends;
        }

        @Override
        protected void onPostExecute(List<Object> list_2) {
            // Both null and an empty list leave the empty-state text showing; only a non-empty
            // list replaces the adapter.
            if (list_2 != null) {
                if (list_2.size() > 0) {
                    no_action_today.setVisibility(View.GONE);
                    // The fetched list goes to the adapter as it is, without ad slots; ads are
                    // added only on the cached path in onCreateView.
                    adapter = new RecyclerAdapterResumeDay(list_2,context,getActivity());
                    recyclerView.setAdapter(adapter);
                }
                else {
                    no_action_today.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                no_action_today.setVisibility(View.VISIBLE);
            }
            // The progress bar is hidden whatever the outcome of the fetch.
            progressBar.setVisibility(View.GONE);
            Log.i("Script", "Script2 doInBackground onPostExecute");
        }
    }

    /**
     * Inserts an ad view at index 1 and then every ITEMS_PER_AD positions; list.size() is read
     * again on each pass, so the inserted slots count. Example: five items A..E become A, ad, B,
     * C, D, ad, E (inserts at 1 and 5, then i=9 exceeds size 7).
     */
    private void addNativeExpressAds() {
        for (int i = 1; i <= list.size(); i += ITEMS_PER_AD) {
            final NativeExpressAdView adView = new NativeExpressAdView(context);
            list.add(i, adView);
        }
    }

    private void setUpAndLoadNativeExpressAds() {
        // Use a Runnable to ensure that the RecyclerView has been laid out before setting the
        // ad size for the Native Express ad.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Ad width is the list's pixel width converted to dp, less 16, with a height of
                // 344 dp; for example 1080 px at density 3.0 gives 360 - 16 = 344 dp wide.
                final float scale = context.getResources().getDisplayMetrics().density;
                for (int i = 1; i <= list.size(); i += ITEMS_PER_AD) {
                    // The loop uses the same indices as addNativeExpressAds, so each cast lands on
                    // an inserted ad view.
                    final NativeExpressAdView adView =
                            (NativeExpressAdView) list.get(i);
                    final CardView cardView = (CardView) rootView2.findViewById(R.id.ad_card_view);
                    AdSize adSize = new AdSize((int) (recyclerView.getWidth() / scale) - 16,
                            344);
                    adView.setAdSize(adSize);
                    adView.bringToFront();
                }

                // Load the first Native Express ad in the items list.
                loadNativeExpressAd(1);
            }
        });
    }

    /**
     * Loads ads one at a time: each ad's listener starts the next one ITEMS_PER_AD positions
     * further on either success or failure, until the index passes the end of list. Example with
     * size 7: index 1 loads, then 5, then 9 stops the chain.
     */
    private void loadNativeExpressAd(final int index) {
        if (index >= list.size()) {
            return;
        }

        Object item = list.get(index);
        // An item that is not an ad at an ad position means list and the ad indices are out of
        // step, so the method throws rather than loading.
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

    @Override
    public void onPause() {
        // The banner is used only when adView is set; pause runs before super.onPause.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is forwarded after super.onResume, again only when adView is set.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy when adView is set.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Opens the connection without following redirects and returns the response body stream; any
     * IOException, including the one HttpURLConnection throws for an error status, yields null, so
     * the caller does not give the parser any input.
     */
    public InputStream getInputStream(URL url) {
        try {
            HttpURLConnection connection = (HttpURLConnection)
                    url.openConnection();
            connection.setInstanceFollowRedirects(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decides whether a fetch may run from the stored Wi-Fi-only flag and the connected state of
     * the Wi-Fi and mobile networks. With the flag on, only a connected Wi-Fi network returns
     * true; with it off, either network does. A missing ConnectivityManager, or no connected
     * network, returns false.
     */
    public static boolean checkConnection (Context ctx)
    {
        ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        DataBaseWifiOnly dataBaseWifiOnly = new DataBaseWifiOnly(ctx);
        boolean wifiOnly = dataBaseWifiOnly.getWifiOnly();

        if (connec != null) {
            // Wifi é o mesmo que WLAN
            if (wifiOnly && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() 												  == NetworkInfo.State.CONNECTED) {
                return true;
            }
            else if (wifiOnly && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() 												  == NetworkInfo.State.CONNECTED) {
                // Wi-Fi-only is on and Wi-Fi is not connected while mobile data is, so the fetch
                // is refused.
                return false;
            }
            else if (!wifiOnly && (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()             													   == NetworkInfo.State.CONNECTED || connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
                    == NetworkInfo.State.CONNECTED)) {

                return true;
            }
        }
        return false;
    }
}
