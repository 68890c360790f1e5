/*
 * Sets up what the app sees in Robolectric tests: which of the Wi-Fi and mobile networks are
 * connected, and which channel feeds are served. Tests call feedFolder first, which installs
 * FeedStandIn and points it at a new temporary folder. They then call writeFeed for each channel
 * they want served. A channel with no file answers as a missing page.
 */
package com.torlerex.tips;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import standin.FeedStandIn;

/** Test helpers: the networks that are up, and channel feeds served by the feed stand-in. */
final class Support {

    private Support() {
    }

    /**
     * Both types are set on every call, so a network turned off here doesn't keep a connected
     * state from an earlier test.
     */
    static void network(boolean wifi, boolean mobile) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
    }

    /** A device without a mobile network, such as a Wi-Fi-only tablet. */
    static void noMobileNetwork() {
        // With null stored for TYPE_MOBILE, a lookup of that type finds no network at all rather
        // than a disconnected one.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    /**
     * The detailed and coarse states always agree. Subtype 0 and availability true are fixed.
     */
    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Serves feeds from a new empty folder: every channel's feed is missing until written. */
    static File feedFolder() throws IOException {
        FeedStandIn.install();
        File folder = Files.createTempDirectory("feeds").toFile();
        System.setProperty(FeedStandIn.FOLDER_PROPERTY, folder.getPath());
        return folder;
    }

    /** Writes the feed of a channel with entries video1..videoN, served under the given name. */
    static void writeFeed(File folder, String name, String channelId, int entries) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<feed xmlns:yt=\"http://www.youtube.com/xml/schemas/2015\" xmlns:media=\"http://search.yahoo.com/mrss/\""
                + " xmlns=\"http://www.w3.org/2005/Atom\"><title>Feed title</title><author><name>Feed author</name></author>\n");
        // Entry i gets the video id video i, the title Title i and i views. For entries = 2 that
        // gives video1 and video2 with 1 and 2 views; 0 writes a feed with no entries.
        for (int i = 1; i <= entries; i++) {
            xml.append("<entry><yt:videoId>video").append(i).append("</yt:videoId><yt:channelId>").append(channelId)
                    .append("</yt:channelId><title>Title ").append(i).append("</title><author><name>Author</name></author>")
                    .append("<published>2026-12-").append(10 + i).append("</published><media:group>")
                    .append("<media:thumbnail url=\"https://i.ytimg.com/vi/video").append(i).append("/hq.jpg\"/>")
                    .append("<media:community><media:statistics views=\"").append(i).append("\"/></media:community>")
                    .append("</media:group></entry>\n");
        }
        // The file is named after name, not channelId, so it answers a channel_id or user
        // parameter equal to name. Writing the same name again replaces the feed.
        try (FileWriter out = new FileWriter(new File(folder, name + ".xml"))) {
            out.write(xml.append("</feed>\n").toString());
        }
    }
}
