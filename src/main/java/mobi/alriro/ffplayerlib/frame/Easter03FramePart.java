/*
 * Raises twelve copies of three images from frame/easter03 from the bottom edge to above the top
 * in RISE mode, loaded through the app context.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: easter balloons rise over the picture.
 */
public class Easter03FramePart extends ImageFramePart {

    public Easter03FramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.RISE);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/easter03", 3);
    }
}
