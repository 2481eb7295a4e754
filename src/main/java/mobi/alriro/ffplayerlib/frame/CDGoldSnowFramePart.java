package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images fall across the whole picture.
 */
public class CDGoldSnowFramePart extends ImageAnimPart {

    public CDGoldSnowFramePart(Context context, long startTime) {
        super(context, startTime, Motion.RAIN, paths("touchanim/frame_cdgold_snow", 3));
    }
}
