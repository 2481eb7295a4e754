package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: its frames cover the whole picture.
 */
public class Christmas2020_04FramePart extends ImageAnimPart {

    public Christmas2020_04FramePart(Context context, long startTime) {
        super(context, startTime, Motion.OVERLAY, paths("touchanim/frame_christmas2020_04", 2));
    }
}
