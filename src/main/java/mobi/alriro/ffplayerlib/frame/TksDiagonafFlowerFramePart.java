/*
 * Gives ImageFramePart a FALL mode and a null second argument at construction, and returns the
 * frame/diagonafflower image paths from imagePaths.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: flowers drift down over the picture.
 */
public class TksDiagonafFlowerFramePart extends ImageFramePart {

    public TksDiagonafFlowerFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.FALL);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/diagonafflower", 3);
    }
}
