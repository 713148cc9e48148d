// Stand-in for com.applovin.mediation.MaxAd of the AppLovin MAX SDK (not served here).
package com.applovin.mediation;

public interface MaxAd {
}
