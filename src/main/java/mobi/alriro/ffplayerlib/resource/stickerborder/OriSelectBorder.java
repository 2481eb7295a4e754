/*
 * Draws a rectangular selection outline by mapping the sticker bitmap's four corners through its
 * matrix, and keeps those points and path for hit testing. drawBorderInterior has to run before
 * touchContains or drawBorderExterior, since both read the stored points; before the first draw
 * these are all zero. Flags switch between solid and dashed strokes, and turn on the corner dots
 * and a larger cancel circle at the first corner.
 */
package mobi.alriro.ffplayerlib.resource.stickerborder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import mobi.alriro.ffplayerlib.resource.VideoSticker;

/**
 * Plain rectangular selection frame (solid or dotted, with optional corner anchors and a cancel
 * corner) used for key-frame editing.
 */
public class OriSelectBorder extends AbsStickerSelectBorder {
    private final Paint boxPaint;
    private final Paint anchorPaint;
    private final float anchorRadius;
    private boolean showAnchor = true;
    private boolean showCancel;
    private boolean useDottedBox;
    /**
     * Corner x, y pairs after the matrix, in the order (0,0), (w,0), (w,h), (0,h) of the bitmap.
     */
    private final float[] points = new float[8];
    private final Path path = new Path();

    public OriSelectBorder(Context context, VideoSticker videoSticker) {
        super(context, videoSticker);
        float density = context.getResources().getDisplayMetrics().density;
        boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * density);
        boxPaint.setColor(Color.WHITE);
        anchorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        anchorPaint.setStyle(Paint.Style.FILL);
        anchorPaint.setColor(Color.WHITE);
        anchorRadius = 5 * density;
    }

    @Override
    public void drawBorderInterior(Canvas canvas, Matrix matrix, float w, float h) {
        // Example: w = 100, h = 50, matrix scale 2 then translate (10,10): points become (10,10),
        // (210,10), (210,110), (10,110).
        float[] src = new float[]{0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points, src);
        path.reset();
        path.moveTo(points[0], points[1]);
        for (int i = 2; i < 8; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        path.close();
        // Dashes of 12 px drawn and 8 px skipped; null gives a solid line.
        boxPaint.setPathEffect(useDottedBox ? new DashPathEffect(new float[]{12, 8}, 0) : null);
        canvas.drawPath(path, boxPaint);
        if (showAnchor) {
            for (int i = 0; i < 8; i += 2) {
                canvas.drawCircle(points[i], points[i + 1], anchorRadius, anchorPaint);
            }
        }
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        if (showCancel) {
            // The cancel circle sits on the first mapped corner, at twice the anchor radius.
            canvas.drawCircle(points[0], points[1], anchorRadius * 2, anchorPaint);
        }
    }

    @Override
    public boolean touchContains(float x, float y, long time) {
        // Bounds are axis-aligned, so for a rotated sticker a touch inside this box but outside
        // the rotated outline still counts as IMAGE.
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // The cancel circle is tested first, so where it overlaps the box it wins and reports
        // EDIT.
        if (showCancel && Math.hypot(x - points[0], y - points[1]) <= anchorRadius * 2) {
            touchType = VideoSticker.TouchType.EDIT;
            return true;
        }
        if (bounds.contains(x, y)) {
            touchType = VideoSticker.TouchType.IMAGE;
            return true;
        }
        // A miss clears touchType so no stale part is reported.
        touchType = null;
        return false;
    }

    public void setBoxColor(int color) {
        boxPaint.setColor(color);
        anchorPaint.setColor(color);
    }

    public boolean isShowAnchor() {
        return showAnchor;
    }

    public void setShowAnchor(boolean showAnchor) {
        this.showAnchor = showAnchor;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public boolean isUseDottedBox() {
        return useDottedBox;
    }

    public void setUseDottedBox(boolean useDottedBox) {
        this.useDottedBox = useDottedBox;
    }
}
