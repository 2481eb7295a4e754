/*
 * Draws a horizontal progress bar with its percentage centred on it: a rounded background, an
 * inset rounded track and a rounded fill whose width follows the stored progress. onMeasure caches
 * the view size that onDraw reads, and setmProgress stores a new value and requests a redraw.
 */
package mobi.alriro.magovideo.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import app.util.DensityUtil;

public class CustomProgress extends View {
    private Paint mBack;
    private Paint mCurrentProgress;
    private Paint mMaxProgress;
    private int mWidth;
    private int mHeight;
    private Paint mPaintText;
    private Rect rect;


    public int getmProgress() {
        return mProgress;
    }

    /**
     * Takes a percentage meant to be in 0..100; the value is neither checked nor clamped and is
     * printed as given.
     */
    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
        invalidate();//重绘
    }

    private int mProgress;

    public CustomProgress(Context context) {
        this(context, null);
    }

    /**
     * The paints are built once here and reused on every draw; the background and fill paints
     * share one color, so the fill blends into the 1 dp border around the track.
     */
    public CustomProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //定义背景
        mBack = new Paint();
        mBack.setColor(Color.parseColor("#FF00CA"));
        mBack.setAntiAlias(true);

        //定义当前进度
        mCurrentProgress = new Paint();
        mCurrentProgress.setColor(Color.parseColor("#FF00CA"));
        mCurrentProgress.setAntiAlias(true);

        //定义剩余进度
        mMaxProgress = new Paint();
        mMaxProgress.setColor(Color.parseColor("#FFD9F7"));
        mMaxProgress.setAntiAlias(true);

        //定义字体
        mPaintText = new Paint();
        mPaintText.setColor(Color.parseColor("#FFFFFF"));
        mPaintText.setStrokeWidth(5f);
        mPaintText.setAntiAlias(true);
        // The 12 dp text size is converted to pixels so the label scales with screen density.
        mPaintText.setTextSize(DensityUtil.dpToPx(getContext(), 12f));
        mPaintText.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is cached for onDraw; getDefaultSize takes the spec size for both
        // AT_MOST and EXACTLY modes.
        mWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        mHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawRoundRect with float coordinates needs API 21, so on older versions only the
        // percentage text is drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //画背景
            canvas.drawRoundRect(0, 0, mWidth, mHeight, DensityUtil.dpToPx(getContext(), 2f), DensityUtil.dpToPx(getContext(), 2f), mBack);
        }
        // The track is inset by 1 dp on every side, leaving a 1 dp ring of the background color
        // around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //画最大进度
            canvas.drawRoundRect(DensityUtil.dpToPx(getContext(), 1), DensityUtil.dpToPx(getContext(), 1), mWidth - DensityUtil.dpToPx(getContext(), 1), mHeight - DensityUtil.dpToPx(getContext(), 1), DensityUtil.dpToPx(getContext(), 2f), DensityUtil.dpToPx(getContext(), 2f), mMaxProgress);
        }


        // Fill width is mWidth * mProgress / 100 in integer math, multiplied first so the fraction
        // is kept: a 300 px view at 45 gives 135 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //画当前进度
            canvas.drawRoundRect(0, 0, (mWidth * mProgress / 100) + 0, mHeight, DensityUtil.dpToPx(getContext(), 2f), DensityUtil.dpToPx(getContext(), 2f), mCurrentProgress);
        }

        //字体
        Paint.FontMetrics fontMetrics = mPaintText.getFontMetrics();
        float fontTop = fontMetrics.top;
        float fontBottom = fontMetrics.bottom;
        rect = new Rect(0, 0, mWidth, mHeight);
        // top is negative and bottom positive, so subtracting their half-sum puts the glyph box's
        // midpoint on centerY: with centerY 20, top -11 and bottom 3, the baseline is 20 + 5.5 -
        // 1.5 = 24.
        int baseLineY = (int) (rect.centerY() - fontTop / 2 - fontBottom / 2);
        canvas.drawText(mProgress + "%", rect.centerX(), baseLineY, mPaintText);

    }
}
