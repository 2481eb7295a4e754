package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: black bars close from the sides.
 */
public class Close2ScreenFramePart extends ScreenFramePart {

    public Close2ScreenFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight, Mode.CLOSE_SIDES);
    }
}
