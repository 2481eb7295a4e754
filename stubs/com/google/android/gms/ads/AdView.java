// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): only the members the app
// calls. No ad is ever filled: every load answers onAdFailedToLoad (no fill) on the main thread, nothing is
// shown and no reward is ever paid.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner slot that stays empty: every load fails with no fill. */
public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final AdListener listener = adListener;
        StandInAds.post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(StandInAds.noFill());
            }
        });
    }
}
