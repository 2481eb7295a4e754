package com.fentalix.giphy.utils;

/** Set when a GIPHY sticker has just been downloaded, so the editor adds it once from GifSwap. */
public class WhetherShowGif {
    public static boolean ShowGif = false;
}
