package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images tumble down from the touch point and fade.
 */
public class EasterEggAnimPart extends ImageAnimPart {

    public EasterEggAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.FALL, paths("touchanim/easter_egg", 3));
    }
}
