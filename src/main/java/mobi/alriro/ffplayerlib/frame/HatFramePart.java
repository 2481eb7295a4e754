/*
 * Drops twelve copies of three hat images from frame/hat over the picture in FALL mode, loaded
 * through the app context.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: hats fall over the picture.
 */
public class HatFramePart extends ImageFramePart {

    public HatFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.FALL);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/hat", 3);
    }
}
