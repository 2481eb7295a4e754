/*
 * Draws one filled circle centred on a fixed pixel point and plays it as a ripple. setColor, or
 * the setPalette callback, turns a color into HSV and builds a radial gradient shader from it.
 * startRippleAnimation then runs two parallel 400 ms animators: one grows the radius field by
 * extraRadius and the other fades the paint alpha from 255 to 0, with onDraw reading both on each
 * frame. setPalette starts the ripple right after asking PaletteLoader for the color, whether or
 * not the callback has run yet.
 */
package mobi.alriro.lib.view.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.util.DensityUtil;

import palette.PaletteLoader;

public class TouchLayout extends View {
    private Paint paint;
    /**
     * radius is the circle size drawn now and starts at 0; extraRadius is 20dp in pixels, the
     * growth added by each ripple.
     */
    private int radius, extraRadius;

    /**
     * Fixed centre in pixels, shared by the gradient and by onDraw, so the circle sits at
     * (300,300) whatever the view's size.
     */
    private int centerX = 300;
    private int centerY = 300;
    /**
     * Reused buffer that Color.colorToHSV fills before createGradientColors reads it.
     */
    private float[] hsvValues = new float[3];

    public TouchLayout(Context context) {
        this(context, null);
    }

    public TouchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        radius = 0;
        extraRadius = DensityUtil.dpToPx(getContext(), 20f);

    }


    public void setPalette(int resid) {
        PaletteLoader.getInstance().load(getResources(), resid, new PaletteLoader.Callback() {
            @Override
            public void onColorReady(Drawable drawable, int color) {
                Color.colorToHSV(color, hsvValues);
                // The gradient radius is the radius the ripple will end at, so the fill stretches
                // over the final circle; REPEAT tiles the gradient past that edge.
                RadialGradient radialGradient = new RadialGradient(centerX, centerY, radius + extraRadius, createGradientColors(hsvValues), new float[]{0, 1}, Shader.TileMode.REPEAT);
                paint.setShader(radialGradient);
            }
        });
        startRippleAnimation();
    }

    /**
     * 开始波动动画
     */
    public void startRippleAnimation() {
        // radius is never set back to 0, so ripples build on each other: with extraRadius 60px the
        // first runs 0 to 60, the next 60 to 120.
        ValueAnimator rad = ValueAnimator.ofInt(radius, radius + extraRadius);
        rad.setDuration(400);
        rad.setInterpolator(new AccelerateDecelerateInterpolator());  //先加速后减速插值器
        rad.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (int) animation.getAnimatedValue();
                // invalidate may only be called on the UI thread, so from any other thread the
                // redraw request goes through postInvalidate.
                if (Looper.myLooper() == Looper.getMainLooper()) //判断是否在主线程
                    invalidate();
                else
                    postInvalidate();
            }
        });
        rad.setTarget(this);
        rad.start();

        // Same duration and interpolator as the radius animator, so the circle is fully
        // transparent just as it reaches its largest size.
        ValueAnimator alpha = ValueAnimator.ofInt(255, 0);
        alpha.setDuration(400);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());  //先加速后减速插值器
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Paint alpha also scales the shader's colors, so the whole gradient fades
                // together.
                paint.setAlpha((int) animation.getAnimatedValue());
                if (Looper.myLooper() == Looper.getMainLooper())
                    invalidate();
                else
                    postInvalidate();
            }
        });
        alpha.setTarget(this);
        alpha.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While radius is 0 the circle has no area and nothing shows.
        canvas.drawCircle(centerX, centerY, radius, paint);
    }


    public void setColor(int color) {
        Color.colorToHSV(color, hsvValues);
        RadialGradient radialGradient = new RadialGradient(centerX, centerY, radius + extraRadius, createGradientColors(hsvValues), new float[]{0, 1}, Shader.TileMode.REPEAT);
        paint.setShader(radialGradient);
        startRippleAnimation();
    }

    /**
     * Keeps hue, saturation and value and changes only alpha: 60 at the centre (position 0) up to
     * 200 at the edge (position 1), so the ripple is clearer inside than at its rim.
     */
    public int[] createGradientColors(float[] hsv) {
        int startColor = Color.HSVToColor(60, hsv);
        int endColor = Color.HSVToColor(200, hsv);
        return new int[]{startColor, endColor};
    }
}
