package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images twinkle at random places over the picture.
 */
public class Valentines2020_04FramePart extends ImageAnimPart {

    public Valentines2020_04FramePart(Context context, long startTime) {
        super(context, startTime, Motion.TWINKLE, paths("touchanim/frame_valentines2020_04", 3));
    }
}
