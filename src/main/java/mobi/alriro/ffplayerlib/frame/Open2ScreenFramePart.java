package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: black bars open to the sides.
 */
public class Open2ScreenFramePart extends ScreenFramePart {

    public Open2ScreenFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight, Mode.OPEN_SIDES);
    }
}
