package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class MouthAnimPart extends ImageAnimPart {

    public MouthAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/mouth", 3));
    }
}
