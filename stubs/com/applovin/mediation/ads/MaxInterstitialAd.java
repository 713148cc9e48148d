// Stand-in for com.applovin.mediation.ads.MaxInterstitialAd of the AppLovin MAX SDK (not served here).
// No ad is ever filled: a load reports failure to the listener (if one is set) and isReady() stays false.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MaxAdListener loadListener = listener;
        if (loadListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadListener.onAdLoadFailed(adUnitId, new MaxError() {
                    });
                }
            });
        }
    }

    public boolean isReady() {
        return false;
    }

    /** Not ready, so there is nothing to show (the SDK only logs this case). */
    public void showAd() {
    }
}
