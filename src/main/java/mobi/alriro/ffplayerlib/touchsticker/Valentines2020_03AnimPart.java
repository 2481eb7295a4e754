package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class Valentines2020_03AnimPart extends ImageAnimPart {

    public Valentines2020_03AnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/valentines2020_03", 3));
    }
}
