package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class VDGoldLoveAnimPart extends ImageAnimPart {

    public VDGoldLoveAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/vdgold_love", 3));
    }
}
