/*
 * Draws one filled rounded rectangle with a blurred edge, used as a soft shadow behind the bottom
 * navigation. Color, inset, corner radius and blur size are read once from XML attributes in
 * initView. The three sizes are read as plain integers, treated as dp and converted to pixels.
 * onDraw reuses the prepared paint on every frame.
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
 * 底部导航的背景阴影
 */
public class ShadowForHomeButtomView extends View {
    //阴影颜色
    private int shadowColor = Color.parseColor("#FFFFFFFF");
    /**
     * Raw dp values from XML; each stays 0 when its attribute is absent.
     */
    private int shadowPadding;
    private int shadowRadian;
    private int shadowValue;
    private Paint paint;
    /**
     * Pixel versions of the three dp values above, set once in initView.
     */
    private int padding;
    private int radian;
    private int shadow;

    public ShadowForHomeButtomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ShadowForHomeButtomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowForHomeButtomView);

        shadowColor = array.getColor(R.styleable.ShadowForHomeButtomView_shadowColorForHomeBottom, shadowColor);

        // getInt rather than a dimension getter, so the attribute is a bare number that dpToPx
        // later turns into pixels. On a density-2 screen a value of 5 becomes 10 px.
        shadowPadding = array.getInt(R.styleable.ShadowForHomeButtomView_shadowPaddingForHomeBottom, shadowPadding);

        shadowRadian = array.getInt(R.styleable.ShadowForHomeButtomView_shadowRadianForHomeBottom, shadowRadian);

        shadowValue = array.getInt(R.styleable.ShadowForHomeButtomView_shadowValueForHomeBottom, shadowValue);

        // All needed values were already copied into fields, so the array can go back to the pool
        // here.
        array.recycle();

        padding = DensityUtil.dpToPx(getContext(), shadowPadding);
        radian = DensityUtil.dpToPx(getContext(), shadowRadian);
        shadow = DensityUtil.dpToPx(getContext(), shadowValue);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);


        paint.setMaskFilter(new BlurMaskFilter(shadow, BlurMaskFilter.Blur.NORMAL));
        paint.setColor(shadowColor);

        //BlurMaskFilter 需要软件绘制
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Insets the rectangle by padding on every side so the blur has room inside the view. A
        // 100×50 view with 10 px padding fills 10,10 to 90,40.
        RectF bgRectF = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
        canvas.drawRoundRect(bgRectF, radian, radian, paint);
    }
}
