package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class WitchHWAnimPart extends ImageAnimPart {

    public WitchHWAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/witch_hw", 3));
    }
}
