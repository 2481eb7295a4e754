package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class PinkStarAnimPart extends ImageAnimPart {

    public PinkStarAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/pink_star", 3));
    }
}
