/*
 * Restyles the library's rounded selection border for stickers by overriding, after the parent
 * constructor, its stroke widths, colors, corner radius, padding and touch size, each converted
 * from dp to pixels.
 */
package mobi.alriro.magovideo.stickerborders;

import android.content.Context;
import android.graphics.Color;

import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.resource.stickerborder.RoundSelectBorder;

import app.util.DensityUtil;

public class MagoStickerSelectBorder extends RoundSelectBorder {

  public MagoStickerSelectBorder(Context context, VideoSticker videoPart) {
    super(context, videoPart);


    interiorPaint.setStrokeWidth(DensityUtil.dpToPx(context, 3));
    interiorPaint.setColor(Color.parseColor("#FF6190"));
    exteriorPaint.setStrokeWidth(DensityUtil.dpToPx(context, 3));
    // Same RGB as the inner stroke, but with alpha 0x33, so the outer stroke is mostly
    // transparent.
    exteriorPaint.setColor(Color.parseColor("#33FF6190"));
    round = DensityUtil.dpToPx(context, 4);
    padding = DensityUtil.dpToPx(context, 15);
    touchTestSize = DensityUtil.dpToPx(context, 11);
  }


}
