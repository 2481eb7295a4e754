package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

/**
 * Frame effect: floats copies of its image up over the picture.
 */
public class LoveFramePart extends ImageFramePart {

    public LoveFramePart(float phoneWidth, Context context, String path, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, context, startTime, endTime, frameWidth, frameHeight, Mode.RISE);
        this.path = path;
    }

    @Override
    protected String[] imagePaths() {
        return new String[]{path};
    }
}
