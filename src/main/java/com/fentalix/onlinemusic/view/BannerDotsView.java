/*
 * Draws a horizontal row of filled dots for a banner and repaints the dot at the current index in
 * the selection colour. Count, radius, spacing and colours come from the bannerDots styled
 * attributes. The row is centred on the screen width at construction, and setDotsCurrent moves the
 * highlight and redraws.
 */
package com.fentalix.onlinemusic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fentalix.onlinemusic.R;

import app.util.DensityUtil;

public class BannerDotsView extends View {

    private int dotsCount = 0;
    private float dotsRadius = 0;
    private float dotsSpacing = 0;
    private int dotsColor;
    private int dotsSelectColor;
    private float circleCenterX;
    private Paint mPaint;
    private Paint selectPaint;
    private int index;

    public BannerDotsView(Context context) {
        this(context, null);
    }

    public BannerDotsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerDotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.bannerDots, 0, 0);
        dotsCount = ta.getInteger(R.styleable.bannerDots_dotsCounts, 5);
        dotsRadius = ta.getDimension(R.styleable.bannerDots_dotsRadius, 2f);
        dotsSpacing = ta.getDimension(R.styleable.bannerDots_dotsSpacing, 5f);
        dotsColor = ta.getColor(R.styleable.bannerDots_dotsColor, 0xffff0000);
        dotsSelectColor = ta.getColor(R.styleable.bannerDots_dotsSelectColor, 0xff00ff00);
        circleCenterX = ta.getDimension(R.styleable.bannerDots_circleCenterX, 50f);
        // Replaces the circleCenterX attribute just read. For example, a width of 1080 with
        // spacing 5 and 5 dots gives 540 - 10 = 530. setDotsCount does not recompute this
        // centring.
        setCircleCenterX(DensityUtil.getScreenWidth(getContext()));

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(dotsColor);
        mPaint.setStyle(Paint.Style.FILL);

        selectPaint = new Paint();
        selectPaint.setAntiAlias(true);
        selectPaint.setColor(dotsSelectColor);
        selectPaint.setStyle(Paint.Style.FILL);

        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = circleCenterX;
        // Every dot sits at a fixed y of 8 pixels, whatever the view height.
        float y = 8;

        for (int i = 0; i < dotsCount; i++) {
            canvas.drawCircle(x, y, dotsRadius, mPaint);
            x += dotsSpacing;
        }

        // The highlight lands at circleCenterX + index * dotsSpacing. Index is not clamped, so an
        // index of dotsCount or more draws past the last dot.
        float c = circleCenterX;
        for (int i = 0; i < index; i++) {
            c = c + dotsSpacing;
        }
        canvas.drawCircle(c, y, dotsRadius, selectPaint);
    }

    public void setCircleCenterX(int size) {
        // size / 2 is integer division, so a width of 1081 gives 540.
        this.circleCenterX = size / 2 - (dotsSpacing * (dotsCount - 1)) / 2;
    }

    public void setDotsCount(int dotsCount) {
        this.dotsCount = dotsCount;
    }

    public void setDotsCurrent(int index) {
        this.index = index;
        invalidate();
    }
}
