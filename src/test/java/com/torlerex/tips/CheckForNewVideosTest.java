/*
 * Runs CheckForNewVideos end to end. It writes a 17-video feed for UCpolled, starts the service
 * from the intent BroadcastReceive sent, and waits for notifications. It checks that all 17 videos
 * are stored under the service's date and that only videos 16 and 17 are notified, each opening
 * VideoActivity with that video's extras. It also checks that after destroy a later video is not
 * stored.
 */
package com.torlerex.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torlerex.tips.activity.VideoActivity;
import com.torlerex.tips.broadcast.BroadcastReceive;
import com.torlerex.tips.database.DataBaseChannel;
import com.torlerex.tips.database.DataBaseFeed;
import com.torlerex.tips.service.CheckForNewVideos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

/**
 * Runs in a JVM of its own (pom.xml): under Robolectric the service's polling loop spins without
 * pause until the service is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckForNewVideosTest {

    @Test
    public void theServiceStoresNewVideosWithTheDayAndNotifiesThosePastFifteen() throws Exception {
        Support.network(true, false);
        File folder = Support.feedFolder();
        Support.writeFeed(folder, "UCpolled", "UCpolled", 17);
        Application app = RuntimeEnvironment.getApplication();
        // This channel's feed is missing: its failure must not stop the round.
        new DataBaseChannel(app).insertChannel("UCmissing", null);

        new BroadcastReceive().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Two start commands check that a repeated start adds no second poller; the end of the
        // test relies on there being one.
        ServiceController<CheckForNewVideos> controller = Robolectric.buildService(CheckForNewVideos.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).startCommand(0, 2);
        CheckForNewVideos service = controller.get();
        // UCpolled is added after the service starts, so the poller must pick up channels inserted
        // while it runs.
        new DataBaseChannel(app).insertChannel("UCpolled", null);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 200 waits of 50 ms, ten seconds in all, stopping once two notifications exist.
        for (int i = 0; i < 200 && shadowOf(notifications).size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getDate gives the service's day string; all 17 stored rows carry it.
        assertEquals(17, new DataBaseFeed(app).getResumeDay(service.getDate()).size());
        assertEquals(2, shadowOf(notifications).size());
        // Notification ids equal the video numbers, and 15 is the highest one not notified.
        assertNull(shadowOf(notifications).getNotification(15));
        for (int id = 16; id <= 17; id++) {
            Notification notification = shadowOf(notifications).getNotification(id);
            // The title is "New from " followed by the author.
            assertEquals("New from Author", shadowOf(notification).getContentTitle().toString());
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("video" + id, open.getStringExtra("VIDEO_ID"));
            assertEquals("Title " + id, open.getStringExtra("VIDEO_TITLE"));
            assertEquals("Author", open.getStringExtra("VIEWS"));
        }

        // Destroying the service stops its one poller: a video published later is not stored.
        controller.destroy();
        // Gives the poller time to stop before the feed changes.
        Thread.sleep(500);
        Support.writeFeed(folder, "UCpolled", "UCpolled", 18);
        // One second in which a poller still running would store video 18; the count must stay 17.
        Thread.sleep(1000);
        assertEquals(17, new DataBaseFeed(app).countVideos("UCpolled"));
    }
}
