package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class BlueFireAnimPart extends ImageAnimPart {

    public BlueFireAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/blue_fire", 3));
    }
}
