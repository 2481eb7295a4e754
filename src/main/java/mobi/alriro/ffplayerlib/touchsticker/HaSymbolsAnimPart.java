package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class HaSymbolsAnimPart extends ImageAnimPart {

    public HaSymbolsAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/ha_symbols", 3));
    }
}
