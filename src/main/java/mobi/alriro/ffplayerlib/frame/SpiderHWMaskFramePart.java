/*
 * Gives ImageFramePart an OVERLAY mode and a null second argument at construction, and returns the
 * frame/hw_04 image paths from imagePaths.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: a spider-web mask covers the picture.
 */
public class SpiderHWMaskFramePart extends ImageFramePart {

    public SpiderHWMaskFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.OVERLAY);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/hw_04", 2);
    }
}
