package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: its frames cover the whole picture.
 */
public class HWNightFramePart extends ImageAnimPart {

    public HWNightFramePart(Context context, long startTime) {
        super(context, startTime, Motion.OVERLAY, paths("touchanim/frame_hwnight", 2));
    }
}
