package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class Easter_02_AnimPart extends ImageAnimPart {

    public Easter_02_AnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/easter_02", 3));
    }
}
