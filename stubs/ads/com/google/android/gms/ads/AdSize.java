// Stand-in for the ad service's AdSize (stubs/, not the real SDK): keeps the height in dp, which
// NativeExpressAdView draws; the width is not used.
package com.google.android.gms.ads;

public class AdSize {

    private final int height;

    /**
     * The width is dropped here; the real AdSize keeps it for getWidth().
     */
    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
