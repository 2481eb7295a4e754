package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images twinkle at random places over the picture.
 */
public class GoldFramePart extends ImageAnimPart {

    public GoldFramePart(Context context, long startTime) {
        super(context, startTime, Motion.TWINKLE, paths("touchanim/frame_gold", 3));
    }
}
