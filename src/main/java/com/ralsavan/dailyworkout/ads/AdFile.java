package com.ralsavan.dailyworkout.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralsavan.dailyworkout.MyApplication;
import com.ralsavan.dailyworkout.Utils;
import com.ralsavan.dailyworkout.model.ModelGetOnlineData;

/**
 * Banner ads. A banner is added to the given container only when nothing is purchased and an ads
 * entry is active; it uses that entry's banner id, on AppLovin or Google by the entry's type.
 */
public class AdFile {

    /** The app-open ad unit, set by the splash from the active ads entry. */
    public static String AD_UNIT_ID = "";

    public static void addBanner(Activity activity, RelativeLayout container) {
        addAdView(activity, container, false);
    }

    public static void addMediumBanner(Activity activity, RelativeLayout container) {
        addAdView(activity, container, true);
    }

    private static void addAdView(Activity activity, RelativeLayout container, boolean isMedium) {
        if (Utils.getIsPurchased(activity) || MyApplication.adsList == null) {
            return;
        }
        ModelGetOnlineData.Ad activeAd = null;
        for (ModelGetOnlineData.Ad ad : MyApplication.adsList) {
            if (ad.active.equals("1")) {
                activeAd = ad;
                break;
            }
        }
        if (activeAd == null || activeAd.banner == null || activeAd.banner.isEmpty()) {
            return;
        }
        View adView;
        if (activeAd.type.equals(MyApplication.applovin)) {
            MaxAdView maxAdView = isMedium ? new MaxAdView(activeAd.banner, MaxAdFormat.MREC, activity)
                    : new MaxAdView(activeAd.banner, activity);
            maxAdView.loadAd();
            adView = maxAdView;
        } else {
            AdView googleAdView = new AdView(activity);
            googleAdView.setAdSize(isMedium ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
            googleAdView.setAdUnitId(activeAd.banner);
            googleAdView.loadAd(new AdRequest.Builder().build());
            adView = googleAdView;
        }
        container.addView(adView);
    }
}
