package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class ParticleTextureAnimPart extends ImageAnimPart {

    public ParticleTextureAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/icle_texture", 3));
    }
}
