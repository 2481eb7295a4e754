package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class NyBalloonAnimPart extends ImageAnimPart {

    public NyBalloonAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/ny_balloon", 3));
    }
}
