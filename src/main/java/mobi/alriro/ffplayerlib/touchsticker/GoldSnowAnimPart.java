package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images tumble down from the touch point and fade.
 */
public class GoldSnowAnimPart extends ImageAnimPart {

    public GoldSnowAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.FALL, paths("touchanim/gold_snow", 3));
    }
}
