package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: its frames cover the whole picture.
 */
public class SunLightFramePart extends ImageAnimPart {

    public SunLightFramePart(Context context, long startTime) {
        super(context, startTime, Motion.OVERLAY, paths("touchanim/frame_sun_light", 2));
    }
}
