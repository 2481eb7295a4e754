/*
 * Moves twelve copies of three images from frame/easter05 left to right along wavy lanes in FLY
 * mode, loaded through the app context.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: easter rabbits run across the picture.
 */
public class Easter05FramePart extends ImageFramePart {

    public Easter05FramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.FLY);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/easter05", 3);
    }
}
