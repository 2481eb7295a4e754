// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served here): only the members the app calls. The SDK
// never initialises and no ad ever loads: loadAd answers onAdLoadFailed on the main thread.
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
