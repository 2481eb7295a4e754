package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class VDHeartOneAnimPart extends ImageAnimPart {

    public VDHeartOneAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/vdheart_one", 3));
    }
}
