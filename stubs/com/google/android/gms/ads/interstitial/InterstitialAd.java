// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): only the members the app
// calls. No ad is ever filled: every load answers onAdFailedToLoad (no fill) on the main thread, nothing is
// shown and no reward is ever paid.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.StandInAds;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        StandInAds.post(() -> {
            if (callback != null) {
                callback.onAdFailedToLoad(StandInAds.noFill());
            }
        });
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
