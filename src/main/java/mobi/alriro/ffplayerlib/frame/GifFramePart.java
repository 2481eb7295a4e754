/*
 * Stretches the image at path over the whole canvas in OVERLAY mode; with one path the same image
 * shows at every time, since the frame index is always 0.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

/**
 * Frame effect: plays its image over the picture.
 */
public class GifFramePart extends ImageFramePart {

    public GifFramePart(float phoneWidth, Context context, String path, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, context, startTime, endTime, frameWidth, frameHeight, Mode.OVERLAY);
        this.path = path;
    }

    @Override
    protected String[] imagePaths() {
        return new String[]{path};
    }
}
