// Stand-in for com.applovin.mediation.MaxReward of the AppLovin MAX SDK (not served here).
package com.applovin.mediation;

public interface MaxReward {
}
