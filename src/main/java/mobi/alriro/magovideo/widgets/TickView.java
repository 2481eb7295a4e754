/*
 * Draws a time ruler along the top edge of the view, with a tick every tickWidth pixels. Every
 * fourth tick is longer and has an mm:ss label for its position, computed as the fraction of
 * viewWidth scaled to totalTime. viewWidth and totalTime come only from their setters, and none of
 * the setters calls invalidate.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import app.util.DensityUtil;

public class TickView extends View {
  private int tickWidth = 30;
  private int viewWidth;
  private long totalTime;
  private int smallTick = 3;
  private int bigTick = 10;
  private Paint paint;
  private int strokeWidth = 1;
  private SimpleDateFormat formatter;
  private Paint textPaint;
  private int textSize = 9;
  private int textBase = 8;
  private int textOutWidth = 36;
  private int textOffset = 3;

  public TickView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The dp defaults are converted to pixels once, here; setTickWidth later stores its argument
    // as pixels with no conversion.
    tickWidth = DensityUtil.dpToPx(getContext(), tickWidth);
    smallTick = DensityUtil.dpToPx(getContext(), smallTick);
    bigTick = DensityUtil.dpToPx(getContext(), bigTick);
    strokeWidth = DensityUtil.dpToPx(getContext(), strokeWidth);
    textSize = DensityUtil.dpToPx(getContext(), textSize);
    textBase = DensityUtil.dpToPx(getContext(), textBase);
    textOutWidth = DensityUtil.dpToPx(getContext(), textOutWidth);
    textOffset = DensityUtil.dpToPx(getContext(), textOffset);
    paint = new Paint();
    paint.setStrokeWidth(strokeWidth);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.parseColor("#979797"));

    // With GMT the millisecond value is formatted as a plain duration, with no local offset: 75000
    // gives "01:15". mm wraps past an hour, so 3600000 gives "00:00".
    formatter = new SimpleDateFormat("mm:ss");
    formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    textPaint = new Paint();
    textPaint.setTextSize(textSize);
    textPaint.setColor(Color.parseColor("#979797"));
    textPaint.setAntiAlias(true);
  }

  public int getTextOutWidth() {
    return textOutWidth;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Integer division, so tickWidth must not be zero. For viewWidth 300 and tickWidth 90, tick is
    // 3 and the inclusive loop draws ticks at 0, 90, 180 and 270.
    int tick = viewWidth / tickWidth;
    for (int i = 0; i <= tick; i++) {
      int start = tickWidth * i;
      // Index 0 and every fourth index after it get the long tick.
      if (i % 4 == 0) {
        canvas.drawLine(start, 0, start, bigTick, paint);
      } else {
        canvas.drawLine(start, 0, start, smallTick, paint);
      }
    }
    // Labels go on the same indices as the long ticks, moved right by textOffset, with their
    // baseline at textBase.
    for (int i = 0; i <= tick; i += 4) {
      int start = tickWidth * i + textOffset;
      // Label time is proportional to x position: at 120 px of a 300 px view it shows 40% of
      // totalTime. When viewWidth is 0, the float division gives NaN and the cast turns it
      // into 0.
      long time = (long) ((float) (totalTime) * (tickWidth * i) / viewWidth);
      canvas.drawText(formatter.format(time) + "s", start, textBase, textPaint);
    }
  }

  public void setTickWidth(int tickWidth) {
    this.tickWidth = tickWidth;
  }

  public void setViewWidth(int viewWidth) {
    this.viewWidth = viewWidth;
  }

  public void setTotalTime(long totalTime) {
    this.totalTime = totalTime;
  }
}
