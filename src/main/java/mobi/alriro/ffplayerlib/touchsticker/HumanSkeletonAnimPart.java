package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class HumanSkeletonAnimPart extends ImageAnimPart {

    public HumanSkeletonAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/human_skeleton", 3));
    }
}
