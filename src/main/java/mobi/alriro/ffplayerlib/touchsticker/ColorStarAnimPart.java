package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class ColorStarAnimPart extends ImageAnimPart {

    public ColorStarAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/color_star", 3));
    }
}
