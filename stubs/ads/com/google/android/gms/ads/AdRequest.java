// Stand-in for the ad service's AdRequest (stubs/, not the real SDK): an empty request.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    private AdRequest() {
    }

    /** Reports a load from the main looper, after loadAd returns, to the listener set by then. */
    static void reportLoaded(final Loadable ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad.getAdListener() != null) {
                    ad.getAdListener().onAdLoaded();
                }
            }
        });
    }

    interface Loadable {
        AdListener getAdListener();
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
