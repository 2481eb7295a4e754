package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class ScratchHWAnimPart extends ImageAnimPart {

    public ScratchHWAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/scratch_hw", 3));
    }
}
