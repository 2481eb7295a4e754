package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images fall across the whole picture.
 */
public class TksLeaves01FramePart extends ImageAnimPart {

    public TksLeaves01FramePart(Context context, long startTime) {
        super(context, startTime, Motion.RAIN, paths("touchanim/frame_tks_leaves01", 3));
    }
}
