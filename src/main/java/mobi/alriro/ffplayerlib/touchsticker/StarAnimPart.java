package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class StarAnimPart extends ImageAnimPart {

    public StarAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/star", 3));
    }
}
