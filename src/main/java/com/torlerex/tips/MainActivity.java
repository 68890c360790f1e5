/*
 * Hosts the app's sections in one container and swaps them from the toolbar menu. onCreate shows
 * ChannelOne only on a fresh start; after a restore, the fragment manager brings back the section
 * that was showing. On every creation it then sends a broadcast to BroadcastReceive.
 * onOptionsItemSelected maps each known menu id to a new fragment and passes it with the item's
 * title to showSection, which replaces the container's content and sets the screen title.
 */
package com.torlerex.tips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.torlerex.tips.broadcast.BroadcastReceive;
import com.torlerex.tips.fragment.ChannelOne;
import com.torlerex.tips.fragment.ChannelTwo;
import com.torlerex.tips.fragment.OtherApps;
import com.torlerex.tips.fragment.tipEight;
import com.torlerex.tips.fragment.tipFive;
import com.torlerex.tips.fragment.tipFour;

/**
 * Main screen: a toolbar whose menu switches between the sections, ChannelOne first. Starting it
 * sends the broadcast that starts the background check.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Skipped on restore, so a recreated activity keeps the section the user picked instead of
        // going back to ChannelOne.
        if (savedInstanceState == null) {
            showSection(new ChannelOne(), "Channel One");
        }

        // Runs on every creation, rotations included; BroadcastReceiveTest checks that a repeated
        // broadcast still leaves one scheduled alarm.
        sendBroadcast(new Intent(this, BroadcastReceive.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.channel_one:
                fragment = new ChannelOne();
                break;
            case R.id.channel_two:
                fragment = new ChannelTwo();
                break;
            case R.id.tip_four:
                fragment = new tipFour();
                break;
            case R.id.tip_five:
                fragment = new tipFive();
                break;
            case R.id.tip_eight:
                fragment = new tipEight();
                break;
            case R.id.other_apps:
                fragment = new OtherApps();
                break;
            // Ids not listed here get the default handling, and the screen title stays as it is.
            default:
                return super.onOptionsItemSelected(item);
        }
        // The item's own title becomes the screen title, so the menu resource decides the wording.
        showSection(fragment, item.getTitle());
        return true;
    }

    /**
     * Not added to the back stack, so Back does not return to the previous section. The commit is
     * asynchronous, which is why the tests idle the main looper before looking up the new
     * fragment.
     */
    private void showSection(Fragment fragment, CharSequence title) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        setTitle(title);
    }

    /**
     * The fragments' connection rule: Wi-Fi only when that setting is on, else Wi-Fi or mobile.
     */
    public static boolean checkConnection(Context context) {
        // Only delegates; the answer is whatever ChannelOne decides.
        return ChannelOne.checkConnection(context);
    }
}
