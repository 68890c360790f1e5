/*
 * Drives ChannelOne's list through MainActivity against feed files that Support writes into a
 * folder. setUp writes a three-video feed for the first channel's user name under its channel id.
 * The tests cover four cases: the first load, which stores the videos and shows a notice dialog; a
 * later load from the database alone, with an ad mixed in; a channel whose feed fails; and a tap
 * that opens VideoActivity with the video's extras.
 */
package com.torlerex.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torlerex.tips.activity.VideoActivity;
import com.torlerex.tips.database.DataBaseFeed;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    /**
     * The folder Support.feedFolder returns; deleting a file in it makes that channel's fetch
     * fail.
     */
    private File feeds;
    private String channelId;

    @Before
    public void setUp() throws Exception {
        Support.network(true, false);
        feeds = Support.feedFolder();
        channelId = RuntimeEnvironment.getApplication().getString(R.string.id_channel_1);
        Support.writeFeed(feeds, RuntimeEnvironment.getApplication().getString(R.string.user_channel_1), channelId, 3);
    }

    /** Opens the main screen, whose first section is ChannelOne, and waits for its list. */
    private MainActivity open() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForList(main);
        return main;
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time so
     * results posted from background work run. It returns early once the progress bar is GONE and
     * does not fail on timeout, leaving that to the asserts.
     */
    private void waitForList(MainActivity main) throws InterruptedException {
        for (int i = 0; i < 100 && main.findViewById(R.id.progressBar).getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anEmptyChannelFetchesItsFeedThenListsTheStoredVideosWithAds() throws Exception {
        MainActivity main = open();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        // All three feed entries are stored under the channel id from setUp.
        assertEquals(3, new DataBaseFeed(main).countVideos(channelId));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        // The no-videos text stays hidden while the list has rows.
        assertEquals(View.GONE, main.findViewById(R.id.no_action_today).getVisibility());

        // With the feed file gone, the second open can only list from the database.
        new File(feeds, RuntimeEnvironment.getApplication().getString(R.string.user_channel_1) + ".xml").delete();
        main = open();
        // The second load shows no new dialog.
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
        RecyclerView.Adapter adapter = ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter();
        // Three videos plus one ad make 4 rows.
        assertEquals(4, adapter.getItemCount());
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        // Creating and binding the holder directly checks that onBindViewHolder puts the ad view
        // into the row.
        RecyclerView.ViewHolder ad = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(ad, 1);
        assertTrue(((android.view.ViewGroup) ad.itemView).getChildAt(0) instanceof NativeExpressAdView);
    }

    @Test
    public void aChannelWhoseFeedFailsShowsTheNoVideosText() throws Exception {
        MainActivity main = open();
        // Calls the menu handler directly; idling commits the fragment swap before waiting for its
        // list.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.channel_two));
        shadowOf(Looper.getMainLooper()).idle();
        waitForList(main);

        assertEquals(View.VISIBLE, main.findViewById(R.id.no_action_today).getVisibility());
        // No adapter is set when nothing could be listed.
        assertNull(((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void tappingAVideoOpensItInVideoActivity() throws Exception {
        MainActivity main = open();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        // The first child is the first video row, whose id is "video1" in the feed Support wrote.
        list.getChildAt(0).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("video1", intent.getStringExtra("VIDEO_ID"));
        assertEquals("Title 1", intent.getStringExtra("VIDEO_TITLE"));
        // VIEWS carries the author, as RecyclerAdapterResumeDay sets it.
        assertEquals("Author", intent.getStringExtra("VIEWS"));

        // Feeds the same intent to VideoActivity to check the title and the embed address end to
        // end.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals("Title 1", ((TextView) video.findViewById(R.id.video_title)).getText().toString());
        assertEquals("https://www.youtube.com/embed/video1",
                shadowOf((WebView) video.findViewById(R.id.video_player)).getLastLoadedUrl());
    }
}
