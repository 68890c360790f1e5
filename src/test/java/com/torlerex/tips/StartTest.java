/*
 * Checks the launch path and the menu. Offline, creating the splash screen from the launcher
 * intent hides its toolbar, starts MainActivity at once and finishes. Online, it starts nothing
 * until the main looper is idled. The menu test walks every section id and checks both the
 * fragment in the container and the screen title.
 */
package com.torlerex.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torlerex.tips.activity.SplashScreenActivity;
import com.torlerex.tips.fragment.ChannelOne;
import com.torlerex.tips.fragment.ChannelTwo;
import com.torlerex.tips.fragment.OtherApps;
import com.torlerex.tips.fragment.tipEight;
import com.torlerex.tips.fragment.tipFive;
import com.torlerex.tips.fragment.tipFour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Only create() runs, so these checks see what the splash screen does in onCreate alone.
     */
    private SplashScreenActivity splash() {
        return Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().get();
    }

    @Test
    public void offlineTheSplashScreenGoesStraightToTheMainScreen() {
        Support.network(false, false);
        SplashScreenActivity splash = splash();

        assertEquals(View.GONE, splash.findViewById(R.id.toolbar).getVisibility());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The splash screen must still go straight on when the device has no mobile network at
        // all.
        Support.noMobileNetwork();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlineTheMainScreenOpensOnceTheLoadedAdIsClosed() {
        Support.network(true, false);
        SplashScreenActivity splash = splash();
        // Nothing has started yet; the start is posted rather than done in onCreate.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Runs the posted work, after which MainActivity has been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuShowsTheChosenSection() {
        Support.network(false, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(section(main) instanceof ChannelOne);

        // Item i must show sections[i]. channel_one comes last so that its menu path runs after
        // another section was showing.
        int[] items = {R.id.channel_two, R.id.tip_four, R.id.tip_five, R.id.tip_eight, R.id.other_apps, R.id.channel_one};
        Class<?>[] sections = {ChannelTwo.class, tipFour.class, tipFive.class, tipEight.class, OtherApps.class, ChannelOne.class};
        for (int i = 0; i < items.length; i++) {
            RoboMenuItem item = new RoboMenuItem(items[i]);
            // A different title per item shows that showSection uses the item's title.
            item.setTitle("Section " + i);
            assertTrue(main.onOptionsItemSelected(item));
            // The fragment commit is asynchronous, so the looper is idled before the fragment is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(sections[i], section(main).getClass());
            assertEquals("Section " + i, main.getSupportActionBar().getTitle());
        }
    }

    private Fragment section(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
