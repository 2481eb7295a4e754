/*
 * Holds one static list of GIF stickers; GiphyAssetsManager.addRes reads its first entry.
 */
package mobi.alriro.magovideo.utils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;

public class GifSwap {
   public static List<GifStickerRes> resList=new ArrayList<>();
}
