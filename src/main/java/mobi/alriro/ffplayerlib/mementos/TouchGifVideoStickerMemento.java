/*
 * Adds no fields to the saved touch sticker; only createVideoSticker differs, returning a new
 * TouchGifVideoSticker built with the context held in AppGlobals.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.resource.TouchGifVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import player.AppGlobals;

/**
 * Saved state of a GIF touch sticker.
 */
public class TouchGifVideoStickerMemento extends TouchVideoStickerMemento {
    private static final long serialVersionUID = 1L;


    @Override
    public VideoSticker createVideoSticker() {
        return new TouchGifVideoSticker(AppGlobals.appContext);
    }

}
