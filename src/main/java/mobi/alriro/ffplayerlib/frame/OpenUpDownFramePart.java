package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: two halves slide open upwards and downwards.
 */
public class OpenUpDownFramePart extends ImageAnimPart {

    public OpenUpDownFramePart(Context context, long startTime) {
        super(context, startTime, Motion.OPEN_UP_DOWN, paths("touchanim/frame_open_up_down", 2));
    }
}
