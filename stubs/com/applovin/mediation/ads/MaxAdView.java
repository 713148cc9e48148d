// Stand-in for com.applovin.mediation.ads.MaxAdView of the AppLovin MAX SDK (not served here).
// A plain view: no ad is ever filled, so it shows nothing.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.MaxAdFormat;

public class MaxAdView extends View {
    private final String adUnitId;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    /** No ad is filled, so the view takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** Nothing is filled; the view stays empty. */
    public void loadAd() {
    }
}
