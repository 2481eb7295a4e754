/*
 * Stretches two mask images from frame/hw_10 over the whole canvas in OVERLAY mode, swapping them
 * every 100 ms of play time.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: a ghost mask covers the picture.
 */
public class GhostHWMaskFramePart extends ImageFramePart {

    public GhostHWMaskFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.OVERLAY);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/hw_10", 2);
    }
}
