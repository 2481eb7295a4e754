package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: bursts of images spread out from the touch point and fade.
 */
public class TksDayTurkeyAnimPart extends ImageAnimPart {

    public TksDayTurkeyAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.BURST, paths("touchanim/tks_day_turkey", 3));
    }
}
