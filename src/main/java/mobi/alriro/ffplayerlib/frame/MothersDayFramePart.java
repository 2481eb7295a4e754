package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images fall across the whole picture.
 */
public class MothersDayFramePart extends ImageAnimPart {

    public MothersDayFramePart(Context context, long startTime) {
        super(context, startTime, Motion.RAIN, paths("touchanim/frame_mothers_day", 3));
    }
}
