/*
 * Draws a moving shimmer over a FrameLayout's children. startShimmerAnimation runs a ValueAnimator
 * from 0 to the view's width and feeds each value to ShimmerHelper as its translation. While that
 * animator runs, dispatchDraw has the helper update the shader on maskPaint and paints the whole
 * view with it after the children. Stopping the animation or detaching the view nulls the
 * animator, which ends the sweep.
 */
package mobi.alriro.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * 带一道扫光的FrameLayout：扫光由ShimmerHelper维护的渐变着色器画出
 */
public class ShimmerFrameLayout extends FrameLayout {
    /**
     * Milliseconds for one sweep across the width.
     */
    private static final long SHIMMER_DURATION = 1000;

    private Paint maskPaint;
    private ShimmerHelper shimmerHelper;
    private ValueAnimator animator;
    private int repeatCount = ValueAnimator.INFINITE;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_ATOP paints the sweep only where something has already been drawn below it.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        shimmerHelper = new ShimmerHelper(this, maskPaint, attrs);
        shimmerHelper.setStartColor(Color.TRANSPARENT);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Redoes the helper's setup for the new size.
        shimmerHelper.setUp();
    }

    public void setRepeatCount(int repeatCount) {
        // Read only when an animation starts, so a running sweep keeps its count. A repeatCount of
        // 2 means three sweeps, 3000ms in all.
        this.repeatCount = repeatCount;
    }

    /**
     * 开始扫光，从左向右扫过整个宽度
     */
    public void startShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        shimmerHelper.setUp();
        shimmerHelper.setEnabled(true);
        // The width is read here, so a view that has not been laid out gets a range of 0 to 0.
        animator = ValueAnimator.ofFloat(0, getWidth());
        animator.setDuration(SHIMMER_DURATION);
        animator.setRepeatCount(repeatCount);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> shimmerHelper.setTranslateX((Float) animation.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Also runs when cancel() stops the animator. A restart therefore disables the old
                // sweep before setEnabled(true) above turns the helper back on.
                shimmerHelper.setEnabled(false);
                invalidate();
            }
        });
        animator.start();
    }

    public void startShimmer() {
        startShimmerAnimation();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, and only while a sweep is running on a view with a size.
        if (animator != null && animator.isRunning() && getWidth() > 0 && getHeight() > 0) {
            shimmerHelper.updateShader();
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }
}
