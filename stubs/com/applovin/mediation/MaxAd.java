// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served here): only the members the app calls. The SDK
// never initialises and no ad ever loads: loadAd answers onAdLoadFailed on the main thread.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
