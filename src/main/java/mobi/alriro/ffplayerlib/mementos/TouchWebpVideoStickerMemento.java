package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.resource.TouchWebpVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import player.AppGlobals;

/**
 * Saved state of an animated WebP touch sticker; path is its WebP file.
 */
public class TouchWebpVideoStickerMemento extends TouchVideoStickerMemento {
    private static final long serialVersionUID = 1L;

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public VideoSticker createVideoSticker() {
        return new TouchWebpVideoSticker(AppGlobals.appContext, path, getImageType());
    }

}
