package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images fall across the whole picture.
 */
public class Valentines2020_03FramePart extends ImageAnimPart {

    public Valentines2020_03FramePart(Context context, long startTime) {
        super(context, startTime, Motion.RAIN, paths("touchanim/frame_valentines2020_03", 3));
    }
}
