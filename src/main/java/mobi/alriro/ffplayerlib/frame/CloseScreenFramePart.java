package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: black bars close from the top and bottom.
 */
public class CloseScreenFramePart extends ScreenFramePart {

    public CloseScreenFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight, Mode.CLOSE);
    }
}
