/*
 * Horizontal percentage bar that paints a rounded border, an inset track, a filled portion and a
 * centred "N%" label. onMeasure records the size that onDraw uses, and setmProgress stores the
 * value and requests a redraw.
 */
package com.fentalix.giphy.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fentalix.giphy.R;

import app.util.DensityUtil;

public class CustomProgress extends View {

    /**
     * mBack and mCurrentProgress share one colour, so the border and the filled part read as a
     * single shape.
     */
    private Paint mBack,mCurrentProgress,mMaxProgress,mPaintText;
    private int mWidth, mHeight, mProgress = 0;
    private Rect rect;

    public CustomProgress(Context context) {
        this(context, null);
    }

    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        mBack = new Paint();
        mBack.setColor(getResources().getColor(R.color.current_progress));
        mBack.setAntiAlias(true);

        mCurrentProgress = new Paint();
        mCurrentProgress.setColor(getResources().getColor(R.color.current_progress));
        mCurrentProgress.setAntiAlias(true);

        mMaxProgress = new Paint();
        mMaxProgress.setColor(getResources().getColor(R.color.download_bg));
        mMaxProgress.setAntiAlias(true);

        mPaintText = new Paint();
        mPaintText.setColor(getResources().getColor(R.color.paint_text));
        mPaintText.setStrokeWidth(5);
        mPaintText.setAntiAlias(true);
        mPaintText.setTextSize(DensityUtil.dpToPx(getContext(), 12));
        mPaintText.setTextAlign(Paint.Align.CENTER);
    }

    public int getmProgress() {
        return mProgress;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing order matters: the border first, then the track inset by 1 dp so a rim of border
        // stays visible, then the fill on top.
        canvas.drawRoundRect(0, 0, mWidth, mHeight, DensityUtil.dpToPx(getContext(), 2), DensityUtil.dpToPx(getContext(), 2), mBack);
        canvas.drawRoundRect(0 + DensityUtil.dpToPx(getContext(), 1), 0 + DensityUtil.dpToPx(getContext(), 1), mWidth - DensityUtil.dpToPx(getContext(), 1), mHeight - DensityUtil.dpToPx(getContext(), 1), DensityUtil.dpToPx(getContext(), 2), DensityUtil.dpToPx(getContext(), 2), mMaxProgress);
        // Integer math multiplies before dividing, so width 300 and progress 45 give a fill 135 px
        // wide; the value is treated as 0 to 100.
        canvas.drawRoundRect(0, 0, 0 + mWidth * mProgress / 100, mHeight, DensityUtil.dpToPx(getContext(), 2), DensityUtil.dpToPx(getContext(), 2), mCurrentProgress);

        Paint.FontMetrics fontMetrics = mPaintText.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        rect = new Rect(0, 0, mWidth, mHeight);
        // Font top is negative, so subtracting the average of top and bottom centres the text:
        // centre 20, top -30 and bottom 8 give baseline 31.
        int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);
        canvas.drawText(mProgress + "%", rect.centerX(), baseLineY, mPaintText);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize returns the spec size for exact and at-most specs, so wrap_content fills
        // the space offered.
        mWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        mHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
        invalidate();
    }
}
