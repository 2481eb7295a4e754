package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: two halves slide open to the left and right.
 */
public class OpenLeftRightFramePart extends ImageAnimPart {

    public OpenLeftRightFramePart(Context context, long startTime) {
        super(context, startTime, Motion.OPEN_LEFT_RIGHT, paths("touchanim/frame_open_left_right", 2));
    }
}
