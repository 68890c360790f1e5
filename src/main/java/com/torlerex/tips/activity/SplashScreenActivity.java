/*
 * Shows the splash layout, requests an interstitial ad and then hands over to MainActivity. When
 * checkConnection finds neither Wi-Fi nor mobile data connected, it moves on at once. Otherwise
 * the ad listener shows the ad once it loads, and it redirects when the ad is closed or fails to
 * load, so the splash waits on the ad's outcome. Each of these paths ends in
 * redirectToMainActivity, which also finishes this activity.
 */
package com.torlerex.tips.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torlerex.tips.MainActivity;
import com.torlerex.tips.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreenActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Prepare the Interstitial Ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.intercalar));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);

        // Offline, the ad request above is still sent, but no listener is attached, so nothing
        // ever shows the ad.
        if (!checkConnection()){
            redirectToMainActivity();
        }else{
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    redirectToMainActivity();

                }

                @Override
                public void onAdLoaded() {
                    // The redirect is not done here, so MainActivity opens only after the user
                    // closes the shown ad.
                    interstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    redirectToMainActivity();

                }
            });
        }
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.GONE);
    }
    public void redirectToMainActivity(){
        // Blocks the calling thread for 500 ms before switching.
        SystemClock.sleep(500);
        Intent i = new Intent(getApplicationContext(),MainActivity.class);
        startActivity(i);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    public boolean checkConnection() {
        ConnectivityManager connec =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays false when the ConnectivityManager is null or neither network type reports
        // CONNECTED; either one being connected is enough.
        boolean connected = false;

        // getNetworkInfo returns null on a device without that network type, which counts as not
        // connected.
        if ((connec != null) && (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
                == NetworkInfo.State.CONNECTED ||
                connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
                        == NetworkInfo.State.CONNECTED))
        {
            connected = true;
        }
        return connected;
    }
}
