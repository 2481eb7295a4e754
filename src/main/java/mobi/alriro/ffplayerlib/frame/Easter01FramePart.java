package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images fall across the whole picture.
 */
public class Easter01FramePart extends ImageAnimPart {

    public Easter01FramePart(Context context, long startTime) {
        super(context, startTime, Motion.RAIN, paths("touchanim/frame_easter01", 3));
    }
}
