package mobi.alriro.magovideo.utils;

import java.util.List;

import mobi.alriro.ffplayerlib.resource.ImgStickerRes;

/**
 * Hands the DIY sticker made by CutoutActivity back to the screen that opened it. Static, like
 * GifSwap; readers use element 0.
 */
public class StickerSwap {
    public static List<ImgStickerRes> resList;
}
