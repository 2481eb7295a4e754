package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images float up across the whole picture.
 */
public class ValentinedayOneAnimPart extends ImageAnimPart {

    public ValentinedayOneAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.FLOAT, paths("touchanim/frame_valentineday_one", 3));
    }
}
