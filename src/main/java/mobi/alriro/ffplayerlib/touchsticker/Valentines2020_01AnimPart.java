package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class Valentines2020_01AnimPart extends ImageAnimPart {

    public Valentines2020_01AnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/valentines2020_01", 3));
    }
}
