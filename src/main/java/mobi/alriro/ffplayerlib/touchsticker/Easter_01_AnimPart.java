package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: bursts of images spread out from the touch point and fade.
 */
public class Easter_01_AnimPart extends ImageAnimPart {

    public Easter_01_AnimPart(Context context, long startTime) {
        super(context, startTime, Motion.BURST, paths("touchanim/easter_01", 3));
    }
}
