/*
 * Draws a blurred, rounded, filled rectangle as a shadow under a layer. Inset, corner radius and
 * color come from XML, with defaults of 3 dp, 2 dp and the built-in color. The inset also serves
 * as the blur radius.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import mobi.alriro.magovideo.R;

import app.util.DensityUtil;

/**
 * 图层的阴影
 */
public class ShadowView extends View {

    private Paint paint;
    private int padding;
    private int radian;
    private int shadowColor = Color.parseColor("#01d4ce");

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView(attrs);
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView(attrs);
    }

    private void iniView( AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowView);
        // The same inset is used as the BlurMaskFilter radius below, so the blurred edge spreads
        // into a margin exactly as wide as the blur.
        padding = array.getDimensionPixelSize(R.styleable.ShadowView_paddingForLayer, DensityUtil.dpToPx(getContext(), 3.0f));
        // Dimension getters already return pixels, unlike a plain integer read; only the fallback
        // values pass through dpToPx.
        radian = array.getDimensionPixelOffset(R.styleable.ShadowView_radianForLayer, DensityUtil.dpToPx(getContext(), 2.0f));
        //阴影颜色
        shadowColor = array.getColor(R.styleable.ShadowView_colorForLayer, shadowColor);
        array.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setMaskFilter(new BlurMaskFilter(padding, BlurMaskFilter.Blur.NORMAL));
        paint.setColor(shadowColor);
        //BlurMaskFilter 需要软件绘制
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With the default 3 dp inset on a density-2 screen, a 200×60 view fills the rectangle 6,6
        // to 194,54 before blurring.
        RectF bgRectF = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
        canvas.drawRoundRect(bgRectF, radian, radian, paint);
    }
}
