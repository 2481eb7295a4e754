package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class MouthColorAnimPart extends ImageAnimPart {

    public MouthColorAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/mouth_color", 3));
    }
}
