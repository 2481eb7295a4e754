// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served here): only the members the app calls. The SDK
// never initialises and no ad ever loads: loadAd answers onAdLoadFailed on the main thread.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxAppOpenAd {
    /** MaxErrorCode.NO_FILL in the real SDK. */
    private static final int NO_FILL = 204;

    private final String adUnitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MaxAdListener l = listener;
        main.post(() -> {
            if (l != null) {
                l.onAdLoadFailed(adUnitId, new MaxError() {
                    @Override
                    public int getCode() {
                        return NO_FILL;
                    }

                    @Override
                    public String getMessage() {
                        return "No fill";
                    }
                });
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
