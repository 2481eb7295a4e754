package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: bursts of images spread out from the touch point and fade.
 */
public class FlowerAnimPart extends ImageAnimPart {

    public FlowerAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.BURST, paths("touchanim/flower", 3));
    }
}
