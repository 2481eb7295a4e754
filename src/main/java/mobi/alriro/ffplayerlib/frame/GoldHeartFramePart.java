package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images float up across the whole picture.
 */
public class GoldHeartFramePart extends ImageAnimPart {

    public GoldHeartFramePart(Context context, long startTime) {
        super(context, startTime, Motion.FLOAT, paths("touchanim/frame_gold_heart", 3));
    }
}
