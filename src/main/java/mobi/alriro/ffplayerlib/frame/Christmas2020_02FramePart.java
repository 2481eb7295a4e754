package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images fall across the whole picture.
 */
public class Christmas2020_02FramePart extends ImageAnimPart {

    public Christmas2020_02FramePart(Context context, long startTime) {
        super(context, startTime, Motion.RAIN, paths("touchanim/frame_christmas2020_02", 3));
    }
}
