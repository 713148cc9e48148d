// Stand-in for com.google.android.gms.ads.MobileAds of Google Mobile Ads (play-services-ads, not served here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** There is no ad service behind this stand-in, so there is nothing to start. */
    public static void initialize(Context context) {
    }
}
