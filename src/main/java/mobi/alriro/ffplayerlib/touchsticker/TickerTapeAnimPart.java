package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: bursts of images spread out from the touch point and fade.
 */
public class TickerTapeAnimPart extends ImageAnimPart {

    public TickerTapeAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.BURST, paths("touchanim/ticker_tape", 3));
    }
}
