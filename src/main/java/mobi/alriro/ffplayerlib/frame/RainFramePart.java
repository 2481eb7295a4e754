/*
 * Gives ImageFramePart a FALL mode and a null second argument at construction, and returns the
 * frame/rain image paths when imagePaths is asked.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: rain drops fall over the picture.
 */
public class RainFramePart extends ImageFramePart {

    public RainFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.FALL);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/rain", 3);
    }
}
