package mobi.alriro.ffplayerlib.frame;

/**
 * Frame effect: rabbits hop across the picture.
 */
public class RabbitFramePart extends ImageFramePart {

    public RabbitFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight, String path) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight, Mode.FLY);
        this.path = path;
    }

    @Override
    protected String[] imagePaths() {
        // The path is the effect's image folder, or one image.
        return path == null || path.endsWith(".webp") || path.endsWith(".png") ? new String[]{path} : paths(path, 3);
    }
}
