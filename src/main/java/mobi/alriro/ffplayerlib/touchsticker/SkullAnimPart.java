package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: bursts of images spread out from the touch point and fade.
 */
public class SkullAnimPart extends ImageAnimPart {

    public SkullAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.BURST, paths("touchanim/skull", 3));
    }
}
