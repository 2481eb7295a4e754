package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class FireAnimPart extends ImageAnimPart {

    public FireAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/fire", 3));
    }
}
