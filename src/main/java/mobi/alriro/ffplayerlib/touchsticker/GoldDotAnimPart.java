package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class GoldDotAnimPart extends ImageAnimPart {

    public GoldDotAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/gold_dot", 3));
    }
}
