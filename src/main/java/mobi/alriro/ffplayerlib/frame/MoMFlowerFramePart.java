package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images fall across the whole picture.
 */
public class MoMFlowerFramePart extends ImageAnimPart {

    public MoMFlowerFramePart(Context context, long startTime) {
        super(context, startTime, Motion.RAIN, paths("touchanim/frame_mo_mflower", 3));
    }
}
