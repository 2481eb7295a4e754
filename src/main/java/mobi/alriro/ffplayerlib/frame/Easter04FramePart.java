/*
 * Fades twelve copies of three images from frame/easter04 in and out at fixed places in TWINKLE
 * mode, so they never move, loaded through the app context.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: easter flowers twinkle over the picture.
 */
public class Easter04FramePart extends ImageFramePart {

    public Easter04FramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.TWINKLE);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/easter04", 3);
    }
}
