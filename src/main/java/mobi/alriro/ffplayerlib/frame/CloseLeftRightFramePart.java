package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: two halves slide in from the left and right.
 */
public class CloseLeftRightFramePart extends ImageAnimPart {

    public CloseLeftRightFramePart(Context context, long startTime) {
        super(context, startTime, Motion.CLOSE_LEFT_RIGHT, paths("touchanim/frame_close_left_right", 2));
    }
}
