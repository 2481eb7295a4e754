package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One image of a touch animation. It lives in [startTime, endTime) measured from its part's
 * start; its animators set x, y, alpha, showWidth, rotate and the scales from the time since its
 * own start, and several images play as frames, one every FRAME_TIME ms.
 */
public class AnimImage {

    private static final long FRAME_TIME = 100;

    private Context context;
    private List<Bitmap> images = new ArrayList<>();
    private List<ValueAnimator> animators = new ArrayList<>();
    private long startTime;
    private long endTime;
    private float x;
    private float y;
    private int alpha = 255;
    private float showWidth;
    private float rotate;
    private float xScale = 1f;
    private float yScale = 1f;
    private ColorMatrixColorFilter colorFilter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();

    public AnimImage(Context context) {
        this.context = context;
    }

    public boolean contains(long time) {
        return startTime <= time && time < endTime;
    }

    /**
     * @param time  time since this image's start
     * @param ratio drawing canvas width over the width the touches were recorded on
     */
    public void onDraw(Canvas canvas, long time, float ratio) {
        for (ValueAnimator animator : animators) {
            animator.setCurrentPlayTime(time);
        }
        Bitmap bmp = getFrame(time);
        if (bmp == null || bmp.isRecycled() || alpha <= 0) {
            return;
        }
        float w = showWidth * ratio;
        float h = w / getWhScale();
        float cx = (x * ratio) + w / 2;
        float cy = (y * ratio) + h / 2;
        float hw = w * xScale / 2;
        float hh = h * yScale / 2;
        dst.set(cx - hw, cy - hh, cx + hw, cy + hh);
        paint.setAlpha(Math.min(255, alpha));
        paint.setColorFilter(colorFilter);
        canvas.save();
        canvas.rotate(rotate, cx, cy);
        canvas.drawBitmap(bmp, null, dst, paint);
        canvas.restore();
    }

    private Bitmap getFrame(long time) {
        if (images == null || images.isEmpty()) {
            return null;
        }
        int index = (int) ((Math.max(0, time) / FRAME_TIME) % images.size());
        return images.get(index);
    }

    /**
     * Width over height of the first image; 1 when there is none.
     */
    public float getWhScale() {
        if (images != null && !images.isEmpty() && images.get(0) != null && images.get(0).getHeight() > 0) {
            return images.get(0).getWidth() / (float) images.get(0).getHeight();
        }
        return 1f;
    }

    /**
     * Multiplies the image's channels by r, g and b (each 0 to 1).
     */
    public void setRGB(float r, float g, float b) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(r, g, b, 1f);
        colorFilter = new ColorMatrixColorFilter(matrix);
    }

    public void setImages(List<Bitmap> images) {
        this.images = images;
    }

    public void setAnimators(List<ValueAnimator> animators) {
        this.animators = animators;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public float getShowWidth() {
        return showWidth;
    }

    public void setShowWidth(float showWidth) {
        this.showWidth = showWidth;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getXScale() {
        return xScale;
    }

    public void setXScale(float xScale) {
        this.xScale = xScale;
    }

    public float getYScale() {
        return yScale;
    }

    public void setYScale(float yScale) {
        this.yScale = yScale;
    }
}
