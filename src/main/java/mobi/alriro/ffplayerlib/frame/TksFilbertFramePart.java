package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images fall across the whole picture.
 */
public class TksFilbertFramePart extends ImageAnimPart {

    public TksFilbertFramePart(Context context, long startTime) {
        super(context, startTime, Motion.RAIN, paths("touchanim/frame_tks_filbert", 3));
    }
}
