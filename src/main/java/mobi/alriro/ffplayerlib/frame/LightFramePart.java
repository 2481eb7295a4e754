/*
 * Stretches two light images from frame/light over the whole canvas in OVERLAY mode, swapping them
 * every 100 ms of play time.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: light leaks play over the picture.
 */
public class LightFramePart extends ImageFramePart {

    public LightFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.OVERLAY);
    }

    @Override
    protected String[] imagePaths() {
        return paths("frame/light", 2);
    }
}
