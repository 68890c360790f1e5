/*
 * Checks three database helpers in the Robolectric application context. Channel rows are found by
 * id or by user name, updated and deleted. Feed rows are inserted once per video id, and later
 * updates leave the notify flag and the day as they were. The Wi-Fi-only setting is checked as
 * ChannelOne.checkConnection sees it.
 */
package com.torlerex.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torlerex.tips.database.DataBaseChannel;
import com.torlerex.tips.database.DataBaseFeed;
import com.torlerex.tips.database.DataBaseWifiOnly;
import com.torlerex.tips.fragment.ChannelOne;
import com.torlerex.tips.fragment.ChannelTwo;
import com.torlerex.tips.model.Channel;
import com.torlerex.tips.model.Feed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void channelsAreStoredFoundUpdatedAndDeleted() {
        DataBaseChannel channels = new DataBaseChannel(context);
        channels.insertChannel("UC1", "user1");

        // existChannel finds the row by either value alone when the other is null, but a pair with
        // a different user name is not found.
        assertTrue(channels.existChannel(null, "user1"));
        assertTrue(channels.existChannel("UC1", null));
        assertFalse(channels.existChannel("UC1", "user2"));

        // The new id comes first, then the user name that finds the row.
        channels.updateChannelId("UC9", "user1");
        assertEquals("UC9", channels.getChannelIdByUserName("user1"));
        List<Channel> list = channels.getChannels();
        assertEquals(1, list.size());
        assertEquals("UC9", list.get(0).getChannelId());
        assertEquals("user1", list.get(0).getUserName());

        // Deletes by user name alone, like existChannel with a null id.
        channels.delete(null, "user1");
        assertFalse(channels.existChannel("UC9", null));
    }

    @Test
    public void feedVideosAreStoredOnceAndUpdatesKeepNotifyAndDate() {
        DataBaseFeed feeds = new DataBaseFeed(context);
        // A new video gives a row id above 0, and inserting v1 again returns 0, so a duplicate is
        // not stored twice.
        assertTrue(insert(feeds, "v1", "First", "1/2/2026") > 0);
        assertEquals(0, insert(feeds, "v1", "Again", "1/2/2026"));
        insert(feeds, "v2", "Second", "3/4/2026");
        assertEquals(2, feeds.countVideos("UC1"));

        // Marks v1 so that getFeedVideoNotify(1) returns only it.
        feeds.updateNotify("v1");
        // Changes the title and views, but the next queries show that the notify flag and the day
        // "1/2/2026" are kept.
        feeds.updateFeedVideo("UC1", "v1", "Renamed", "Author", "link", "7", "text", null, null, "p");

        List<Feed> notified = feeds.getFeedVideoNotify(1);
        assertEquals(1, notified.size());
        assertEquals("v1", notified.get(0).getVideoId());
        List<Feed> day = feeds.getResumeDay("1/2/2026");
        assertEquals(1, day.size());
        // Only v1 has the day "1/2/2026"; v2 was inserted under "3/4/2026".
        assertEquals("Renamed", day.get(0).getTitle());
        assertEquals("7", feeds.getVideo("v1").getViews());
        assertEquals(2, feeds.getFeedVideos("UC1").size());

        feeds.delete("UC1");
        assertEquals(0, feeds.countVideos("UC1"));
    }

    /**
     * Every video goes under channel "UC1" with the author "Author", so the counts above are per
     * "UC1".
     */
    private long insert(DataBaseFeed feeds, String videoId, String title, String date) {
        return feeds.insertFeedVideo("UC1", videoId, title, "Author", "link", "5", 0, date,
                "text", null, "thumb", null, "2026");
    }

    @Test
    public void wifiOnlySettingLimitsTheConnectionToWifi() {
        DataBaseWifiOnly wifiOnly = new DataBaseWifiOnly(context);

        // 1 turns the setting on and 0 turns it off.
        wifiOnly.updateWifiOnly(1);
        Support.network(false, true);
        assertFalse(ChannelOne.checkConnection(context));
        Support.network(true, false);
        assertTrue(ChannelOne.checkConnection(context));

        wifiOnly.updateWifiOnly(0);
        Support.network(false, true);
        assertTrue(ChannelOne.checkConnection(context));

        // With no network at all, both fragments' checks are false.
        Support.network(false, false);
        Support.noMobileNetwork();
        assertFalse(ChannelOne.checkConnection(context));
        assertFalse(ChannelTwo.checkConnection(context));
    }
}
