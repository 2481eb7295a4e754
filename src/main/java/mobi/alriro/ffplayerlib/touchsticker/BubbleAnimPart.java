package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class BubbleAnimPart extends ImageAnimPart {

    public BubbleAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/bubble", 3));
    }
}
