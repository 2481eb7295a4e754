package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images float up across the whole picture.
 */
public class HWGhostFramePart extends ImageAnimPart {

    public HWGhostFramePart(Context context, long startTime) {
        super(context, startTime, Motion.FLOAT, paths("touchanim/frame_hwghost", 3));
    }
}
