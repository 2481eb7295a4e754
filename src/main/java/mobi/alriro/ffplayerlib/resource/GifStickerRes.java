package mobi.alriro.ffplayerlib.resource;

/**
 * An animated GIF sticker (built-in, downloaded or from GIPHY): gifPath is the GIF file.
 */
public class GifStickerRes extends VideoStickerRes {
    private String gifPath;

    public String getGifPath() {
        return gifPath;
    }

    public void setGifPath(String gifPath) {
        this.gifPath = gifPath;
    }
}
