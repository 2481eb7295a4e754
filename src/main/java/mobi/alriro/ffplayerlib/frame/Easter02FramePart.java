/*
 * Drops twelve copies of three egg images from frame/easter02 in FALL mode, each copy using image
 * i % 3, loaded through the app context.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: easter eggs fall over the picture.
 */
public class Easter02FramePart extends ImageFramePart {

    public Easter02FramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.FALL);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/easter02", 3);
    }
}
