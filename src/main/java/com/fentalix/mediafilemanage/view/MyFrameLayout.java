package com.fentalix.mediafilemanage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The preview page's content frame. While the pager is scaled between the thumbnail size and full
 * size, the frame crops its content to the square the thumbnail shows: at the start scale the
 * visible part is a square of the frame's shorter side, at scale 1 all of it.
 */
public class MyFrameLayout extends FrameLayout {

    private float startScaleX = 1f;
    private float startScaleY = 1f;
    private float scaleX = 1f;
    private float scaleY = 1f;

    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStartScaleX(float startScaleX) {
        this.startScaleX = startScaleX;
    }

    public void setStartScaleY(float startScaleY) {
        this.startScaleY = startScaleY;
    }

    public void setmScaleX(float scale) {
        this.scaleX = scale;
        invalidate();
    }

    public void setmScaleY(float scale) {
        this.scaleY = scale;
        invalidate();
    }

    /**
     * 0 at the start scale, 1 at full size.
     */
    private static float progress(float start, float now) {
        if (start == 1f) {
            return 1f;
        }
        return Math.max(0f, Math.min(1f, (now - start) / (1f - start)));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int side = Math.min(w, h);
        float px = progress(startScaleX, scaleX);
        float py = progress(startScaleY, scaleY);
        float clipW = side + (w - side) * px;
        float clipH = side + (h - side) * py;
        canvas.save();
        canvas.clipRect((w - clipW) / 2f, (h - clipH) / 2f, (w + clipW) / 2f, (h + clipH) / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
