package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: black bars open to the top and bottom.
 */
public class OpenScreenFramePart extends ScreenFramePart {

    public OpenScreenFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight, Mode.OPEN);
    }
}
