/*
 * Gives ImageFramePart a FALL mode and a null second argument at construction, and returns the
 * frame/water image paths from imagePaths.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: water drops fall over the picture.
 */
public class WaterFramePart extends ImageFramePart {

    public WaterFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.FALL);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/water", 3);
    }
}
