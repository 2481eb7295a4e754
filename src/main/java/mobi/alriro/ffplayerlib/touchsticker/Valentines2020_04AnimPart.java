package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images tumble down from the touch point and fade.
 */
public class Valentines2020_04AnimPart extends ImageAnimPart {

    public Valentines2020_04AnimPart(Context context, long startTime) {
        super(context, startTime, Motion.FALL, paths("touchanim/valentines2020_04", 3));
    }
}
