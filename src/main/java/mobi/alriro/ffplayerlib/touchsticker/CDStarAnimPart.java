package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class CDStarAnimPart extends ImageAnimPart {

    public CDStarAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/cdstar", 3));
    }
}
