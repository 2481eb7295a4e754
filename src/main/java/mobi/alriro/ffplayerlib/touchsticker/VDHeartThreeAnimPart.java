package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class VDHeartThreeAnimPart extends ImageAnimPart {

    public VDHeartThreeAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/vdheart_three", 3));
    }
}
