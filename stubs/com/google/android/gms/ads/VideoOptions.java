// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): only the members the app
// calls. No ad is ever filled: every load answers onAdFailedToLoad (no fill) on the main thread, nothing is
// shown and no reward is ever paid.
package com.google.android.gms.ads;

public final class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static final class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
