/*
 * Raises twelve copies of three images from frame/mom in RISE mode; unlike most fixed-image parts
 * it takes a context, falling back to the app context when null.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

/**
 * Frame effect: hearts float up over the picture.
 */
public class MOMFramePart extends ImageFramePart {

    public MOMFramePart(float phoneWidth, Context context, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, context, startTime, endTime, frameWidth, frameHeight, Mode.RISE);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/mom", 3);
    }
}
