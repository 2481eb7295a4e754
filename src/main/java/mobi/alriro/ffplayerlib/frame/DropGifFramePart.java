/*
 * Drops twelve copies of the single image at path over the picture in FALL mode; imagePaths reads
 * the field at the first draw, so a path restored from a memento is the one loaded.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

/**
 * Frame effect: drops copies of its image over the picture.
 */
public class DropGifFramePart extends ImageFramePart {

    public DropGifFramePart(float phoneWidth, Context context, String path, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, context, startTime, endTime, frameWidth, frameHeight, Mode.FALL);
        this.path = path;
    }

    @Override
    protected String[] imagePaths() {
        return new String[]{path};
    }
}
