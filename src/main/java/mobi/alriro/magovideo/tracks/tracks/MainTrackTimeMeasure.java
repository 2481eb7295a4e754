/*
 * Draws a time ruler whose labels appear only while showTime is set. The current play time is
 * drawn in a rounded pill at the horizontal center, and the total duration in a second pill near
 * the right edge. Both the formatter and the pill width depend on whether the duration reaches one
 * hour. Vertical centering uses the height given through setHeight.
 */
package mobi.alriro.magovideo.tracks.tracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.text.Format;

import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.videotracks.TimeRuler;

import app.util.DensityUtil;

public class MainTrackTimeMeasure extends TimeRuler {

    /**
     * isTop is only stored and returned; no drawing in this class reads it.
     */
    private boolean isTop=true;
    private boolean showTime =false;
    private Paint borderPaint;



    public MainTrackTimeMeasure(){
        super();

        paint.setTextSize(DensityUtil.sp2px(context, 9.0f));
        paint.setColor(Color.parseColor("#CCC8C9"));
        paintMask.setColor(Color.parseColor("#FFFFFF"));
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#FFE4EC"));
        borderPaint.setStyle(Paint.Style.STROKE);

        timePaint.setTypeface(Typeface.
                createFromAsset(
                        RightVideoApplication.context.getAssets(),
                        "home/Rubik-Regular.ttf"));


    }

    @Override
    public void draw(Canvas canvas) {
        // The base ruler draws nothing until setShowTime(true) has been called.
        if(isShowTime()) {
            super.draw(canvas);
        }
    }
    @Override
    public void drawPlayTime(Canvas canvas, long time) {
        if(isShowTime()) {
            Format format;
            // 60 * 60 * 1000 ms is one hour, so a 59-minute clip uses formatter2 and a 90-minute
            // clip uses formatter3; the pill pass below makes the same test to pick the pill
            // width.
            if (duration < 60 * 60 * 1000) {
                format = formatter2;
            } else {
                format = formatter3;
            }
            String timeStr;
            timeStr = format.format(time);
            rectPaint.setColor(Color.parseColor("#F7F7F7"));
            timePaint.setColor(Color.parseColor("#666263"));
            float showTimex = canvas.getWidth() / 2f;
            drawPlayTime(canvas, timeStr, showTimex);
            timeStr = format.format(duration);
            rectPaint.setColor(Color.parseColor("#F7F7F7"));
            timePaint.setColor(Color.parseColor("#666263"));
            // The duration label is centered 30dp in from the right edge, so its pill, 44dp or
            // 60dp wide, reaches 22dp or 30dp to either side of that point.
            showTimex = canvas.getWidth() - DensityUtil.dpToPx(context,30);
            drawPlayTime(canvas, timeStr, showTimex);
        }
    }

    @Override
    public void drawPlayTime(Canvas canvas,String ftime, float x) {
        if(isShowTime()) {
            float w;
            if (duration < 60 * 60 * 1000) {
                w = DensityUtil.dpToPx(context, 44);
            } else {
                w = DensityUtil.dpToPx(context, 60);
            }
            float h = DensityUtil.dpToPx(context, 14);
            float l = x - w / 2.0f;
            float t = (height - h) / 2f;
            float d = DensityUtil.dpToPx(context, 84);
            RectF rect = new RectF(l, t, l + w, t + h);
            canvas.drawRoundRect(rect, d, d, rectPaint);
            // The same rectangle is drawn twice, first filled with rectPaint and then outlined
            // with the stroke-style borderPaint.
            canvas.drawRoundRect(rect, d, d, borderPaint);
            Rect textRect = new Rect();
            timePaint.getTextBounds(ftime, 0, ftime.length(), textRect);
            // textRect.top is the glyph box's offset from the baseline, so subtracting it turns
            // the centered box top into a baseline y; subtracting textRect.left likewise centers
            // the ink on x.
            float top = (height - textRect.height()) / 2f - textRect.top;
            l = x - textRect.width() / 2f - textRect.left;
            canvas.drawText(ftime, l, top, timePaint);
        }

    }



    public boolean isShowTime() {
        return showTime;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setTop(boolean top) {
        isTop = top;
    }


}
