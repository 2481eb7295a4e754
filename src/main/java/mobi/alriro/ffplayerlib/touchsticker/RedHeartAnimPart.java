package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class RedHeartAnimPart extends ImageAnimPart {

    public RedHeartAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/red_heart", 3));
    }
}
