package mobi.alriro.ffplayerlib.core;

/**
 * A picked image (type 1).
 */
public class ImageItemInfo extends SizedMediaItem {

    public ImageItemInfo() {
        type = 1;
    }
}
