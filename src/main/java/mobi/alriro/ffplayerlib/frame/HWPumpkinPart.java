package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images twinkle at random places over the picture.
 */
public class HWPumpkinPart extends ImageAnimPart {

    public HWPumpkinPart(Context context, long startTime) {
        super(context, startTime, Motion.TWINKLE, paths("touchanim/frame_hwpumpkin", 3));
    }
}
