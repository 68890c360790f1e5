// Stand-in for the ad service's NativeExpressAdView (stubs/, not the real SDK): every load
// succeeds, and the view draws a plain grey box marked "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class NativeExpressAdView extends View implements AdRequest.Loadable {

    private AdListener adListener;
    private AdSize adSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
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

    /**
     * Every load reports success to the listener, posted to the main looper. The real view
     * requests an ad from the service and can report a failure.
     */
    public void loadAd(AdRequest adRequest) {
        AdRequest.reportLoaded(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightDp = adSize != null ? adSize.getHeight() : 80;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int) (heightDp * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        canvas.drawText("Ad", 16, getHeight() / 2f, paint);
    }
}
