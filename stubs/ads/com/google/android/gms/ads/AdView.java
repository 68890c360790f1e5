// Stand-in for the ad service's banner AdView (stubs/, not the real SDK): an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Frees nothing here; the real view releases its ad.
     */
    public void destroy() {
    }
}
