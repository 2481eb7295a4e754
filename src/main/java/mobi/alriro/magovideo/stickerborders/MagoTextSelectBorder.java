/*
 * Gives the text variant of the rounded selection border the same dp-based strokes, colors, corner
 * radius, padding and touch size as the sticker border.
 */
package mobi.alriro.magovideo.stickerborders;

import android.content.Context;
import android.graphics.Color;

import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.resource.stickerborder.TextRoundSelectBorder;

import app.util.DensityUtil;

public class MagoTextSelectBorder extends TextRoundSelectBorder {


    public MagoTextSelectBorder(Context context, VideoSticker videoPart) {
        super(context, videoPart);


        // Runs after super(), so these values replace whatever defaults the parent constructor set
        // on the shared paints and sizes.
        interiorPaint.setStrokeWidth(DensityUtil.dpToPx(context, 3));
        interiorPaint.setColor(Color.parseColor("#FF6190"));
        exteriorPaint.setStrokeWidth(DensityUtil.dpToPx(context, 3));
        exteriorPaint.setColor(Color.parseColor("#33FF6190"));

        round = DensityUtil.dpToPx(context, 4);
        padding = DensityUtil.dpToPx(context, 15);
        touchTestSize = DensityUtil.dpToPx(context, 11);

    }


}
