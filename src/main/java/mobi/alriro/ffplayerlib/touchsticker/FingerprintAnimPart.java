package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: an image pulses and fades where the finger passes.
 */
public class FingerprintAnimPart extends ImageAnimPart {

    public FingerprintAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.TRAIL, paths("touchanim/fingerprint", 3));
    }
}
