/*
 * Draws a filled center circle, a full background ring around it, and, when progress is above
 * zero, a round-capped clockwise arc from the top plus a centered "N%" label. Attributes are read
 * before the paints are built because initPaints uses the colors, stroke width and text size.
 * onDraw recomputes the center from the current size on every pass. setProgress stores the value
 * and requests a redraw.
 */
package com.example.solnenex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.solnenex.R;

public class CircularProgressView extends View
{
    // 半径
    private float radius;

    /**
     * The ring's stroke centerline sits half a stroke outside the center circle, so the ring's
     * inner edge meets it: radius 80 and strokeWidth 10 give 85, and the ring covers 80 to 90.
     */
    private float arcRadius;

    // 进度字体
    private float textSize;

    // 圆环宽度
    private float strokeWidth;

    private float textWidth;
    private float textHeight;
    // 圆心画笔
    private Paint centerPaint;
    // 圆环进度
    private Paint progressPaint;
    // 圆环背景
    private Paint ringBgPaint;
    private Paint textPaint;

    private int progress;

    // 中间圆圆心颜色
    private int centerColor;

    // 圆环颜色（进度）
    private int ringColor;

    // 圆环背景颜色
    private int ringBgColor;

    // 圆心x坐标
    private int centerX;

    // 圆心y坐标
    private int centerY;
    private int maxProgress=100;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initAttributes(context, attrs);
        initPaints();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.circularProgress, 0, 0);
        // The dimension defaults are raw pixel values and are not scaled for density.
        radius = typedArray.getDimension(R.styleable.circularProgress_mradius, 80.0f);
        textSize = typedArray.getDimension(R.styleable.circularProgress_mtextSize, 12.0f);
        strokeWidth = typedArray.getDimension(R.styleable.circularProgress_mstrokeWidth, 10.0f);
        centerColor = typedArray.getColor(R.styleable.circularProgress_mcircleColor, Color.WHITE);
        ringColor = typedArray.getColor(R.styleable.circularProgress_mringColor, Color.WHITE);
        ringBgColor = typedArray.getColor(R.styleable.circularProgress_mringBgColor, Color.WHITE);

        arcRadius = radius + strokeWidth / 2;
    }

    private void initPaints() {
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);//消除锯齿
        centerPaint.setColor(centerColor); //设置圆心的颜色
        centerPaint.setStyle(Paint.Style.FILL); //设置实心

        //**************************************************//

        ringBgPaint = new Paint();
        ringBgPaint.setAntiAlias(true);//消除锯齿
        ringBgPaint.setColor(ringBgColor); //设置圆环的颜色
        ringBgPaint.setStyle(Paint.Style.STROKE); //设置空心
        ringBgPaint.setStrokeWidth(strokeWidth); //设置圆环的宽度
        //**************************************************//

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);//消除锯齿
        progressPaint.setColor(ringColor); //设置圆环的颜色
        progressPaint.setStyle(Paint.Style.STROKE); //设置空心
        progressPaint.setStrokeWidth(strokeWidth); //设置圆环的宽度
        progressPaint.setStrokeCap(Paint.Cap.ROUND); // 定义线段断笔形状为圆头

        //***************************************************//
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(ringColor);
        textPaint.setTextSize(textSize);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // This is the full line height from ascent to descent, rounded up; onDraw lowers the
        // baseline by a quarter of it to roughly center the digits.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centerX = (getWidth() / 2); // 获取圆心的x坐标(坐标系以左上为原点，向右为x轴正方向，向下为y轴正方向)
        centerY = (getHeight() / 2);

        canvas.drawCircle(centerX, centerY, radius, centerPaint);//画中心圆

        //*****************************************************//
        //中间的环背景
        RectF oval = new RectF();
        oval.left = centerX - arcRadius;
        oval.top = centerY - arcRadius;
        oval.right = arcRadius * 2 + (centerX - arcRadius);
        oval.bottom = arcRadius * 2 + (centerY - arcRadius);
        // A 360 degree arc on the same box draws the whole background ring, under the same stroke
        // as the progress arc.
        canvas.drawArc(oval, 0, 360f, false, ringBgPaint);

        //*******************************************************//
        if (progress > 0) {
            RectF oval1 = new RectF();
            oval1.left = centerX - arcRadius;
            oval1.top = centerY - arcRadius;
            oval1.right = arcRadius * 2 + (centerX - arcRadius);
            oval1.bottom = arcRadius * 2 + (centerY - arcRadius);
            // Float division keeps fractions, so progress 25 of 100 sweeps 90 degrees clockwise
            // from -90, the top. The label prints progress itself, so it reads as a percentage
            // only while maxProgress is 100.
            canvas.drawArc(oval1, -90, ((float) progress / maxProgress) * 360, false, progressPaint);
            // 百分比
            String tmpText = progress + "%";
            textWidth = textPaint.measureText(tmpText, 0, tmpText.length());
            // Shifting left by half the measured width centers the label horizontally.
            canvas.drawText(tmpText, centerX - textWidth / 2, centerY + textHeight / 4, textPaint);
        }
    }

    /**
     * 设置进度，可在非UI线程调用
     *
     * @param progress 进度
     */
    public void setProgress(int progress){
        this.progress = progress;
        // The redraw runs later on the UI thread, so the new value appears on the next frame
        // rather than during this call.
        postInvalidate();
    }

}
