// Stand-in for the ad service's InterstitialAd (stubs/, not the real SDK): every load succeeds,
// and show() reports at once that the ad was closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd implements AdRequest.Loadable {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.reportLoaded(this);
    }

    /**
     * Closes even before any load; the real show() then does nothing.
     */
    public void show() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
