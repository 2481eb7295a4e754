package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: two halves slide in from the top and bottom.
 */
public class CloseUpDownFramePart extends ImageAnimPart {

    public CloseUpDownFramePart(Context context, long startTime) {
        super(context, startTime, Motion.CLOSE_UP_DOWN, paths("touchanim/frame_close_up_down", 2));
    }
}
