package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class GlassAnimPart extends ImageAnimPart {

    public GlassAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/glass", 3));
    }
}
