package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class TextMOMAnimPart extends ImageAnimPart {

    public TextMOMAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/text_mom", 3));
    }
}
