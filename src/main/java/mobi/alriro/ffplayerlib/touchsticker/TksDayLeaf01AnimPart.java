package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images tumble down from the touch point and fade.
 */
public class TksDayLeaf01AnimPart extends ImageAnimPart {

    public TksDayLeaf01AnimPart(Context context, long startTime) {
        super(context, startTime, Motion.FALL, paths("touchanim/tks_day_leaf01", 3));
    }
}
