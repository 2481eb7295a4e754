// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served here): only the
// members the app uses; it loads and shows nothing.
package com.facebook.ads;

/** Only a field type in the app; no member is called. */
public class NativeAd {
}
