package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images scroll across the picture from right to left.
 */
public class SantaclausFramePart extends ImageAnimPart {

    public SantaclausFramePart(Context context, long startTime) {
        super(context, startTime, Motion.SCROLL, paths("touchanim/frame_santaclaus", 3));
    }
}
