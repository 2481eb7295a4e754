package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class HeartAnimPart extends ImageAnimPart {

    public HeartAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/heart", 3));
    }
}
