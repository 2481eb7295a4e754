/*
 * Stretches the image at path over the whole canvas in MONOCHROME mode, whose zero-saturation
 * paint filter draws it in grey; a single path shows the same image at every time.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

/**
 * Frame effect: plays its image in grey over the picture.
 */
public class MonochGifFramePart extends ImageFramePart {

    public MonochGifFramePart(float phoneWidth, Context context, String path, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, context, startTime, endTime, frameWidth, frameHeight, Mode.MONOCHROME);
        this.path = path;
    }

    @Override
    protected String[] imagePaths() {
        return new String[]{path};
    }
}
