/*
 * Floating copy of a cell that is dragged while swapping positions. CollageView.moveSwitchLeds
 * shifts it by editing its RelativeLayout margins. onDraw paints its bitmap with the linked
 * ImageLayout's matrix, so it shows the same crop as that cell, and every touch on it is consumed.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.alriro.lib.collage.core.ImageLayout;

/**
 * 拼图位置替换时候得拖动layout
 */
public class SwitchLedsLayout extends ImageLayout {

    private ImageLayout imageLayout;

    /**
     * Unlike the two-argument constructor, this one does not set FIT_XY.
     */
    public SwitchLedsLayout(Context context) {
        super(context, null);
    }

    public SwitchLedsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * The absolute value is used, so the method name alone sets the direction. The cast truncates
     * each step, so 3.7 moves by 3.
     */
    public void moveDown(float distance) {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin += (int) Math.abs(distance);
        setLayoutParams(layoutParams);
    }

    public void moveLeft(float distance) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin -= (int) Math.abs(distance);
        setLayoutParams(layoutParams);
    }

    public void moveRight(float distance) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin += (int) Math.abs(distance);
        setLayoutParams(layoutParams);
    }

    public void moveUp(float distance) {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin -= (int) Math.abs(distance);
        setLayoutParams(layoutParams);
    }

    public ImageLayout getImageLayout() {
        return imageLayout;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap = getmBitmap();
        if ((bitmap == null) || (bitmap.isRecycled())
                || (canvas == null))
            return;
        // setImageLayout must have been called before a draw that reaches this line, since its
        // matrix is read here.
        canvas.drawBitmap(bitmap, this.imageLayout.getImageMatrix(), null);
    }

    /**
     * Returning true keeps touches from passing through to the views beneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setImageLayout(ImageLayout imageLayout) {
        this.imageLayout = imageLayout;
    }
}
