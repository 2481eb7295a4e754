package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: its frames cover the whole picture.
 */
public class RainbowLight02FramePart extends ImageAnimPart {

    public RainbowLight02FramePart(Context context, long startTime) {
        super(context, startTime, Motion.OVERLAY, paths("touchanim/frame_rainbow_light02", 2));
    }
}
