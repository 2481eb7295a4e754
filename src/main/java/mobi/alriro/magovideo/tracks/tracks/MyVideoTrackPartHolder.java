/*
 * Video clip track with its own sizes, paints and selection outline. It plugs in
 * MyTransTrackPartHolder as the transition track, draws thumbnails clipped at the visible right
 * edge, and recolours the outline on setSelect. update() turns small-transition switching off each
 * time before the base update runs.
 */
package mobi.alriro.magovideo.tracks.tracks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import mobi.alriro.videotracks.tracks.TransitionTrack;
import mobi.alriro.videotracks.tracks.VideoTrack;

import app.util.DensityUtil;

public class MyVideoTrackPartHolder extends VideoTrack {

    /**
     * Corner radius, 2dp in pixels, for the selection outline.
     */
    private final int radius;

    public MyVideoTrackPartHolder() {
        leftNoTransPadding = DensityUtil.dpToPx(context, 3);
        minVideoTrackWidth = DensityUtil.dpToPx(context, 40);
        minImageTrackWidth = DensityUtil.dpToPx(context, 35);
        trackHeight = DensityUtil.dpToPx(context, 40);
        selectStrokeWidth = 0;
        graySelectStrokeWidth = 0;

        selectPaints = new Paint();
        selectPaints.setStyle(Paint.Style.STROKE);
        selectPaints.setStrokeWidth(DensityUtil.dpToPx(context, 2));
        selectPaints.setColor(Color.parseColor("#FF6190"));
        dip1 = DensityUtil.dpToPx(context, 1);

        paintBg = new Paint();
        paintBg.setColor(0xff222222);
        paintBg.setStyle(Paint.Style.FILL);

        // Both branches use #FF6190 and differ only in stroke width; setSelect replaces stroke and
        // colour whenever selection changes.
        if (isSelect) {
            selectPaints.setAlpha(255);
            selectPaints.setColor(Color.parseColor("#FF6190"));
            selectPaints.setStrokeWidth(DensityUtil.dpToPx(context, 2));
        } else {
            selectPaints.setAlpha(255);
            selectPaints.setColor(Color.parseColor("#FF6190"));
            selectPaints.setStrokeWidth(dip1);
        }
        radius = DensityUtil.dpToPx(context, 2);

    }

    private Paint selectPaints;
    private Paint paintBg;
    private int dip1;


    @Override
    protected TransitionTrack createTransTrack() {
        return new MyTransTrackPartHolder();
    }

    @Override
    protected void drawIcon(Canvas canvas, Bitmap icon, float startX, float width, float drawRight) {
        if (icon != null) {
            // The bitmap's monitor is held across the recycled check and the draw, so code
            // recycling under the same lock cannot do so in between.
            synchronized (icon) {
                if (icon.isRecycled()) {
                    return;
                }
                // A thumbnail that would cross drawRight is cut: startX 300, width 100 and
                // drawRight 360 give drawWidth 60, so source columns 0..60 draw to 300..360. A
                // drawWidth outside (0, width] draws nothing.
                if (startX + width > drawRight) {
                    float drawWidth = drawRight - startX;
                    if (0 < drawWidth && drawWidth <= width) {
                        lastBmpRect.set(0, 0, (int) drawWidth, icon.getHeight());
                        lastDrawRect.set(startX, location.top, startX + drawWidth, location.top + icon.getHeight());
                        canvas.drawBitmap(icon, lastBmpRect, lastDrawRect, paint);
                    }
                } else {
                    // Unclipped thumbnails draw at the bitmap's own size, starting at
                    // location.top.
                    lastBmpRect.set(0, 0, icon.getWidth(), icon.getHeight());
                    lastDrawRect.set(startX, location.top, startX + icon.getWidth(), location.top + icon.getHeight());
                    canvas.drawBitmap(icon, lastBmpRect, lastDrawRect, paint);
                }
            }
        }

    }



    @Override
    protected void drawSelectRect(Canvas canvas) {
        // The outline sits inside the paddings and reaches 5dp below the track's bottom.
        drawPartRect.set(location.left + leftPadding, location.top, location.right - rightPadding,
                location.bottom + DensityUtil.dpToPx(context, 5));
        canvas.drawRoundRect(drawPartRect, radius, radius, selectPaints);
    }

    @Override
    public float getTrackHeight() {
        return DensityUtil.dpToPx(context, 45);
    }

    @Override
    public void setSelect(boolean isSelect) {
        super.setSelect(isSelect);
        // Selected gets a 2dp stroke in #FF6190, unselected 1dp in #FFBCD0; alpha is reset to
        // opaque either way.
        if (isSelect) {
            selectPaints.setAlpha(255);
            selectPaints.setColor(Color.parseColor("#FF6190"));
            selectPaints.setStrokeWidth(DensityUtil.dpToPx(context, 2));
        } else {
            selectPaints.setAlpha(255);
            selectPaints.setColor(Color.parseColor("#FFBCD0"));
            selectPaints.setStrokeWidth(dip1);
        }
    }

    public void setSelectHide() {
        // Only the colour changes; the next setSelect call restores the normal colours.
        selectPaints.setColor(0xff272727);
    }

    public void setSmallPadding(int p) {
        smallPadding = p;
    }

    @Override
    public void setLeftDefaultPadding(int leftDefaultPadding) {
        this.leftDefaultPadding = leftDefaultPadding;
    }

    @Override
    public void update() {
        // Turning the flag off before each base update keeps it off whenever the base class
        // recalculates.
        setEnableChangeSmallTrans(false);
        super.update();
    }
}
