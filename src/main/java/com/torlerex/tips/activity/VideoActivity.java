/*
 * Shows one video. The title and the second line come from the VIDEO_TITLE and VIEWS extras, and a
 * WebView loads the YouTube embed page for VIDEO_ID with JavaScript on. The list adapter and the
 * notifications checked in CheckForNewVideosTest both put the author under VIEWS.
 */
package com.torlerex.tips.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.torlerex.tips.R;

/**
 * Plays one video on its embed page, with its title and author (the VIEWS extra) below.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        ((TextView) findViewById(R.id.video_title)).setText(getIntent().getStringExtra("VIDEO_TITLE"));
        ((TextView) findViewById(R.id.video_author)).setText(getIntent().getStringExtra("VIEWS"));

        WebView player = (WebView) findViewById(R.id.video_player);
        // Set before loadUrl, so the embed page loads with scripts enabled.
        player.getSettings().setJavaScriptEnabled(true);
        player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("VIDEO_ID"));
    }
}
