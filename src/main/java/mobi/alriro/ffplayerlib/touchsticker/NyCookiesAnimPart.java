package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images tumble down from the touch point and fade.
 */
public class NyCookiesAnimPart extends ImageAnimPart {

    public NyCookiesAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.FALL, paths("touchanim/ny_cookies", 3));
    }
}
