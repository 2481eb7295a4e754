/*
 * Flies three bird images from frame/bird across the picture in FLY mode; the null context makes
 * FramePart fall back to the app context for asset loading.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: birds fly across the picture.
 */
public class BirdFramePart extends ImageFramePart {

    public BirdFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.FLY);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/bird", 3);
    }
}
