/*
 * Gives ImageFramePart an OVERLAY mode and a null second argument at construction, and returns the
 * frame/bigbow image paths from imagePaths.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: a big rainbow covers the picture.
 */
public class RainbowBIgFramePart extends ImageFramePart {

    public RainbowBIgFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.OVERLAY);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/bigbow", 2);
    }
}
