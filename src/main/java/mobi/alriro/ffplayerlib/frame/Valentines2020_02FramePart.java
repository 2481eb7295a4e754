package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images float up across the whole picture.
 */
public class Valentines2020_02FramePart extends ImageAnimPart {

    public Valentines2020_02FramePart(Context context, long startTime) {
        super(context, startTime, Motion.FLOAT, paths("touchanim/frame_valentines2020_02", 3));
    }
}
