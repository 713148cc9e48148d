// Stand-in for com.applovin.sdk.AppLovinSdkConfiguration of the AppLovin MAX SDK (not served here).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
