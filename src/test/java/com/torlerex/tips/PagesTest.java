/*
 * Checks the sections that show pages rather than feeds, each opened offline through the menu
 * handler. Each tip section must load its own HTML asset into the youtube_view WebView and keep
 * the progress bar visible until its WebViewClient reports the page finished. The other-apps
 * button must open the store address, and once only a browser can take the intent, the web address
 * from url_playstore instead.
 */
package com.torlerex.tips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private MainActivity open(int section) {
        Support.network(false, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(section));
        // Commits the fragment swap before the views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void aTipPageLoadsItsOwnPageAndHidesTheProgressBarWhenItFinishes() {
        int[] sections = {R.id.tip_four, R.id.tip_five, R.id.tip_eight};
        String[] pages = {"tipFour", "tipFive", "tipEight"};
        // Each round builds a new MainActivity, so no state carries over between pages.
        for (int i = 0; i < sections.length; i++) {
            MainActivity main = open(sections[i]);
            View progressBar = main.findViewById(R.id.progressBar);
            WebView page = (WebView) main.findViewById(R.id.youtube_view);
            ShadowWebView shadow = shadowOf(page);
            assertEquals("file:///android_asset/" + pages[i] + ".html", shadow.getLastLoadedUrl());
            assertEquals(View.VISIBLE, progressBar.getVisibility());

            // Robolectric's WebView loads nothing, so the test calls the client's finish callback
            // itself.
            shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadedUrl());
            assertEquals(View.GONE, progressBar.getVisibility());
        }
    }

    @Test
    public void theButtonOpensTheStoreOrElseTheStoreWebPage() throws Exception {
        MainActivity main = open(R.id.other_apps);
        View button = main.findViewById(R.id.go_playstore);
        button.performClick();
        // By default Robolectric lets any intent start, so the first click opens the market
        // address.
        assertEquals(Uri.parse("market://developer?id=SampleStudio"), shadowOf(main).getNextStartedActivity().getData());

        // No app takes market: addresses, a browser takes the web page.
        Application app = RuntimeEnvironment.getApplication();
        // From here a start needs a matching activity; none takes market addresses, so the button
        // falls back to the web address.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.browser", "org.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        // Matches only https VIEW intents; startActivity adds the default category to implicit
        // intents.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        button.performClick();
        assertEquals(Uri.parse(app.getString(R.string.url_playstore)), shadowOf(main).getNextStartedActivity().getData());
    }
}
