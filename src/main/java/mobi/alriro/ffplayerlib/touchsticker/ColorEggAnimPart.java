package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images tumble down from the touch point and fade.
 */
public class ColorEggAnimPart extends ImageAnimPart {

    public ColorEggAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.FALL, paths("touchanim/color_egg", 3));
    }
}
