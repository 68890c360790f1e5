/*
 * Checks that opening MainActivity starts CheckForNewVideos and schedules one alarm repeating
 * every 300000 ms. It then checks that a later BOOT_COMPLETED broadcast starts the service again
 * without adding a second alarm or replacing the first.
 */
package com.torlerex.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torlerex.tips.broadcast.BroadcastReceive;
import com.torlerex.tips.service.CheckForNewVideos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiveTest {

    @Test
    public void theMainScreensBroadcastStartsTheServiceAndSetsOneRepeatingAlarm() {
        Support.network(false, false);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Idling delivers the broadcast that onCreate sent, so the receiver's work is done before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CheckForNewVideos.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // 300000 ms is five minutes.
        assertEquals(300000, alarm.getIntervalMs());

        new BroadcastReceive().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(CheckForNewVideos.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // One alarm, and assertSame shows it is the same object, not one cancelled and set again
        // with the same interval.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertSame(alarm, shadowOf(alarms).peekNextScheduledAlarm());
    }
}
