package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class ColorBrushAnimPart extends ImageAnimPart {

    public ColorBrushAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/color_brush", 3));
    }
}
