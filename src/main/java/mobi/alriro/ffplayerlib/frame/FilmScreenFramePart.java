package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: film-strip borders run beside the picture.
 */
public class FilmScreenFramePart extends ScreenFramePart {

    public FilmScreenFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight, Mode.FILM);
    }
}
