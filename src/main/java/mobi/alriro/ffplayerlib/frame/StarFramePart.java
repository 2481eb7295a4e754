/*
 * Gives ImageFramePart a TWINKLE mode and a null second argument at construction, and returns the
 * frame/star image paths from imagePaths.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: stars twinkle over the picture.
 */
public class StarFramePart extends ImageFramePart {

    public StarFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.TWINKLE);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/star", 3);
    }
}
