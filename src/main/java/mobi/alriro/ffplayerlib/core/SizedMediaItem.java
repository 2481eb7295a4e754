package mobi.alriro.ffplayerlib.core;

/**
 * A media item whose pixel size the store reports (0 when unknown).
 */
public class SizedMediaItem extends MediaItemInfo {
    protected int width;
    protected int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
