package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images twinkle at random places over the picture.
 */
public class Christmas2020_03FramePart extends ImageAnimPart {

    public Christmas2020_03FramePart(Context context, long startTime) {
        super(context, startTime, Motion.TWINKLE, paths("touchanim/frame_christmas2020_03", 3));
    }
}
