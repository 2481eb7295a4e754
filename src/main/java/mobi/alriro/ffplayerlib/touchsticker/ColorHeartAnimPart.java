package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class ColorHeartAnimPart extends ImageAnimPart {

    public ColorHeartAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/color_heart", 3));
    }
}
