// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): only the members the app
// calls. No ad is ever filled: every load answers onAdFailedToLoad (no fill) on the main thread, nothing is
// shown and no reward is ever paid.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
