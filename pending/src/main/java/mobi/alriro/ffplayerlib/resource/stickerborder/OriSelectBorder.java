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

import app.util.DensityUtil;

/**
 * 原始的矩形选中边框：可选虚线框、锚点和关闭按钮
 */
public class OriSelectBorder extends AbsStickerSelectBorder {
    protected Paint boxPaint;
    protected Paint anchorPaint;
    protected Path path;
    protected float[] points;//边框四个点的位置，左上、右上、右下、左下
    protected float anchorSize;//锚点及按钮的半径
    protected RectF cancelRect;//关闭按钮的区域

    private boolean isShowAnchor;//是否显示四角锚点
    private boolean isUseDottedBox;//是否使用虚线框
    private boolean isShowCancel;//是否显示关闭按钮

    public OriSelectBorder(Context context, VideoSticker videoSticker) {
        super(context, videoSticker);
        boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(DensityUtil.dpToPx(context, 1.5f));
        boxPaint.setColor(Color.WHITE);

        anchorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        anchorPaint.setStyle(Paint.Style.FILL);
        anchorPaint.setColor(Color.WHITE);

        path = new Path();
        points = new float[8];
        anchorSize = DensityUtil.dpToPx(context, 6.0f);
        cancelRect = new RectF();
    }

    @Override
    public void drawBorderInterior(Canvas canvas, Matrix matrix, float w, float h) {
        points[0] = 0;
        points[1] = 0;
        points[2] = w;
        points[3] = 0;
        points[4] = w;
        points[5] = h;
        points[6] = 0;
        points[7] = h;
        matrix.mapPoints(points);

        path.reset();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        path.lineTo(points[6], points[7]);
        path.close();

        if (isUseDottedBox) {
            float dash = DensityUtil.dpToPx(context, 4.0f);
            boxPaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
        } else {
            boxPaint.setPathEffect(null);
        }
        canvas.drawPath(path, boxPaint);

        if (isShowAnchor) {
            for (int i = 0; i < 8; i += 2) {
                canvas.drawCircle(points[i], points[i + 1], anchorSize, anchorPaint);
            }
        }

        //关闭按钮在左上角
        cancelRect.set(points[0] - anchorSize * 2, points[1] - anchorSize * 2,
                points[0] + anchorSize * 2, points[1] + anchorSize * 2);
        if (isShowCancel) {
            canvas.drawCircle(points[0], points[1], anchorSize * 2, anchorPaint);
        }
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        canvas.drawPath(path, boxPaint);
    }

    @Override
    public boolean touchContains(float x, float y, long time) {
        if (isShowCancel && cancelRect.contains(x, y)) {
            touchType = VideoSticker.TouchType.CLOSE;
            return true;
        }
        Matrix matrix = videoSticker.getShowMatrix(time);
        Matrix inverse = new Matrix();
        if (matrix != null && matrix.invert(inverse)) {
            float[] p = {x, y};
            inverse.mapPoints(p);
            if (p[0] >= 0 && p[0] <= videoSticker.getWidth() && p[1] >= 0 && p[1] <= videoSticker.getHeight()) {
                touchType = VideoSticker.TouchType.IMAGE;
                return true;
            }
        }
        touchType = null;
        return false;
    }

    public void setBoxColor(int color) {
        boxPaint.setColor(color);
        anchorPaint.setColor(color);
    }

    public boolean isShowAnchor() {
        return isShowAnchor;
    }

    public void setShowAnchor(boolean showAnchor) {
        isShowAnchor = showAnchor;
    }

    public boolean isUseDottedBox() {
        return isUseDottedBox;
    }

    public void setUseDottedBox(boolean useDottedBox) {
        isUseDottedBox = useDottedBox;
    }

    public void setShowCancel(boolean showCancel) {
        isShowCancel = showCancel;
    }
}
