package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class PurpleFireAnimPart extends ImageAnimPart {

    public PurpleFireAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/purple_fire", 3));
    }
}
