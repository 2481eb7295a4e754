package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class TksDayGranuleAnimPart extends ImageAnimPart {

    public TksDayGranuleAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/tks_day_granule", 3));
    }
}
