/*
 * Shows the bat mask by handing ImageFramePart the frame/hw_02 image paths, drawn in overlay mode
 * between the part's start and end times.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: a bat mask covers the picture.
 */
public class BatHWMaskFramePart extends ImageFramePart {

    public BatHWMaskFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.OVERLAY);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/hw_02", 2);
    }
}
