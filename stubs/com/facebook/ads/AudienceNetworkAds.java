// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served here): only the
// members the app uses; it loads and shows nothing.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
