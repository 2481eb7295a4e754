package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: bursts of images spread out from the touch point and fade.
 */
public class TksDayFlowerAnimPart extends ImageAnimPart {

    public TksDayFlowerAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.BURST, paths("touchanim/tks_day_flower", 3));
    }
}
