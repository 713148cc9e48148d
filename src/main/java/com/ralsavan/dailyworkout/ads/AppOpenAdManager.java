/*
 * Holds at most one loaded app-open ad, which loadAd fills when the asynchronous load succeeds and
 * which a show or a failure clears. AdFile.AD_UNIT_ID is read when loadAd is called, so it must be
 * set before then. showAdIfAvailable hands on to the listener after the ad is dismissed or fails
 * to show, so the caller goes on from one place either way.
 */
package com.ralsavan.dailyworkout.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads one app-open ad for AdFile.AD_UNIT_ID and shows it once. With no ad loaded,
 * showAdIfAvailable hands on to the callback at once.
 */
public class AppOpenAdManager {

    /**
     * Null until a load succeeds.
     */
    private AppOpenAd appOpenAd = null;

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public void loadAd(Context context) {
        // The unit id is read now, not when the ad is shown.
        AppOpenAd.load(context, AdFile.AD_UNIT_ID, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // With no ad left, the next showAdIfAvailable calls the listener at once.
                appOpenAd = null;
            }
        });
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        if (!isAdAvailable()) {
            onShowAdCompleteListener.onShowAdComplete();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before handing on, so a second showAdIfAvailable cannot show the same ad
                // again.
                appOpenAd = null;
                onShowAdCompleteListener.onShowAdComplete();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                onShowAdCompleteListener.onShowAdComplete();
            }
        });
        // The end of the ad is reported only through the callback set above.
        appOpenAd.show(activity);
    }
}
