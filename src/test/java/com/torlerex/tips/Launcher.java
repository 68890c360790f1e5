/*
 * Begins with the launcher intent and builds MainActivity from the intent the splash screen
 * started, so the hand-off is the one the app uses. It idles until the list has an adapter and at
 * least one child, or about ten seconds pass. It then draws the decor view into an ARGB bitmap and
 * writes it as a PNG under target.
 */
package com.torlerex.tips;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torlerex.tips.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.FeedStandIn;

/**
 * Starts the app under Robolectric as the phone's launcher does, follows the splash screen to
 * MainActivity, waits for the first section to list its feed, and saves a picture of the screen.
 * Run it with: mvn -q test -Dtest=Launcher -DskipServiceTests
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Called before any activity is built.
        FeedStandIn.install();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreenActivity splash =
                Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Runs the work the splash screen posted; online, that is where it starts MainActivity, as
        // StartTest shows.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        // Up to 100 waits of 100 ms. The loop ends early once rows exist, and after a timeout
        // whatever is on screen is still saved.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View screen = main.getWindow().getDecorView();
        // Sized from the decor view as laid out by setup; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File picture = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + picture);
    }
}
