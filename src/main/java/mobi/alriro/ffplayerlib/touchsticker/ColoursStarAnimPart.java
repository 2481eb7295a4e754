package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: bursts of images spread out from the touch point and fade.
 */
public class ColoursStarAnimPart extends ImageAnimPart {

    public ColoursStarAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.BURST, paths("touchanim/colours_star", 3));
    }
}
