// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served here): only the members the app calls. The SDK
// never initialises and no ad ever loads: loadAd answers onAdLoadFailed on the main thread.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return false;
    }
}
