/*
 * Implements RateConfig and keeps the TrimVideoActivity passed to its constructor in a public
 * final field.
 */
package mobi.alriro.magovideo.activity;

import rating.RateConfig;

public final class TrimVideoActivityListener implements RateConfig {
    public final TrimVideoActivity activity;

    public TrimVideoActivityListener(TrimVideoActivity trimVideoActivity) {
        this.activity = trimVideoActivity;
    }
}
