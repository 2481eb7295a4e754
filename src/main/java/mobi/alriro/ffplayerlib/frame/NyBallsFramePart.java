package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images fall across the whole picture.
 */
public class NyBallsFramePart extends ImageAnimPart {

    public NyBallsFramePart(Context context, long startTime) {
        super(context, startTime, Motion.RAIN, paths("touchanim/frame_ny_balls", 3));
    }
}
