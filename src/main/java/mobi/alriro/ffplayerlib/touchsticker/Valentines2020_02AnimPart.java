package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: bursts of images spread out from the touch point and fade.
 */
public class Valentines2020_02AnimPart extends ImageAnimPart {

    public Valentines2020_02AnimPart(Context context, long startTime) {
        super(context, startTime, Motion.BURST, paths("touchanim/valentines2020_02", 3));
    }
}
