package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images tumble down from the touch point and fade.
 */
public class HazelnutAnimPart extends ImageAnimPart {

    public HazelnutAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.FALL, paths("touchanim/hazelnut", 3));
    }
}
