// Stand-in for com.applovin.mediation.MaxError of the AppLovin MAX SDK (not served here).
package com.applovin.mediation;

public interface MaxError {
}
