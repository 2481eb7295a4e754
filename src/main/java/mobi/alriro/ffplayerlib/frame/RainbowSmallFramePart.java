/*
 * Same shape as the big rainbow effect: OVERLAY mode and a null second base argument, with
 * imagePaths returning the frame/smallbow images instead.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: a small rainbow covers the picture.
 */
public class RainbowSmallFramePart extends ImageFramePart {

    public RainbowSmallFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.OVERLAY);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/smallbow", 2);
    }
}
