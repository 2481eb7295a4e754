package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class SoulAnimPart extends ImageAnimPart {

    public SoulAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/soul", 3));
    }
}
