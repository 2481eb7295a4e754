/*
 * Restyles the base time ruler with its own paint colours, a font loaded from the app's assets for
 * time labels, and pill-shaped labels for the current and total time. drawPlayTime(Canvas, long)
 * formats both times with one formatter chosen by duration and hands each string to
 * drawPlayTime(Canvas, String, float). That method draws a filled, outlined pill centred on x and
 * then centres the text inside it.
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

public class MyTrackTimeMeasure extends TimeRuler {
    private Paint borderPaint;
    private boolean isTop = true;

    public MyTrackTimeMeasure() {
        paint.setTextSize(DensityUtil.sp2px(context, 9));
        paint.setColor(Color.parseColor("#CCC8C9"));
        paintMask.setColor(Color.parseColor("#FFFFFF"));

        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#FFE4EC"));
        borderPaint.setStyle(Paint.Style.STROKE);

        timePaint.setTypeface(Typeface.createFromAsset(RightVideoApplication.context.getAssets(), "home/Rubik-Regular.ttf"));//设置字体

    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Sets the height that both the pill and the text are vertically centred in.
     */
    public void setHeight(float height) {
        this.height = height;
    }





    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isTop() {
        return isTop;
    }

    @Override
    public void drawPlayTime(Canvas canvas, long current) {
        Format formatter = formatter2;
        // Durations under 3,600,000 use formatter2 and longer ones formatter3; both labels share
        // the chosen formatter so they match.
        if(duration<(1000*60*60)){
            formatter = this.formatter2;
        }else{
            formatter = this.formatter3;
        }
        String s = formatter.format(current);
        rectPaint.setColor(Color.parseColor("#FFF7F7F7"));
        timePaint.setColor(Color.parseColor("#666263"));
        // The current time is centred on the canvas, and the total time below is placed 30dp in
        // from the right edge.
        drawPlayTime(canvas, s, canvas.getWidth() / 2f);

        //总时间
        s = formatter.format(duration);
        rectPaint.setColor(Color.parseColor("#FFF7F7F7"));
        timePaint.setColor(Color.parseColor("#666263"));
        drawPlayTime(canvas, s, canvas.getWidth() - DensityUtil.dpToPx(context, 30));
    }

    @Override
    public void drawPlayTime(Canvas canvas, String time, float x) {
        // Pills are 44dp wide, or 60dp from the same hour threshold that selects formatter3.
        float w = DensityUtil.dpToPx(context, 44);//获取规定的宽
        if(duration>=(1000*60*60)){
            w = DensityUtil.dpToPx(context, 60);//获取规定的宽
        }
        float h = DensityUtil.dpToPx(context, 14);//获取规定的高

        float left = x-w / 2;
        float top = (height - h) / 2;
        // The 84dp radius exceeds half the 14dp height, so both ends draw as full semicircles.
        float radius = DensityUtil.dpToPx(context, 84);
        RectF rect = new RectF(left, top, left + w, top + h);
        // Fill first, then the stroked border on top, so the outline is not covered.
        canvas.drawRoundRect(rect, radius, radius, rectPaint);//绘制圆角矩形框框
        canvas.drawRoundRect(rect, radius, radius, borderPaint);//绘制圆角矩形框框

        //把文字放在框中间
        Rect bounds = new Rect();
        timePaint.getTextBounds(time, 0, time.length(), bounds);
        // Centres the glyph bounds in the ruler height. Subtracting bounds.top (negative above the
        // baseline) turns that into a baseline; subtracting bounds.left cancels the side bearing.
        float y = (height - bounds.height()) / 2 - bounds.top;
        canvas.drawText(time, x - bounds.width() / 2f - bounds.left, y, timePaint);


    }
}
