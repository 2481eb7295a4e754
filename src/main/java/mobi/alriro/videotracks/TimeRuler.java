/*
 * Draws a horizontal time ruler for a timeline onto a Canvas, plus pill-shaped badges for the
 * current time and the duration. A TimeProxy given through setProxy converts between milliseconds
 * and x pixels. update picks a tick spacing from the zoom scale, and setVisibleRange stores the
 * on-screen time window. draw then emits labels, dots and tick lines only for times inside that
 * window, and it does nothing until a proxy is set.
 */
package mobi.alriro.videotracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.util.DensityUtil;

public class TimeRuler {

    protected float height;
    protected float lineHeight;
    protected TimeProxy proxy;
    protected Paint paint;
    protected Paint paintMask;
    protected Paint timePaint;
    protected Paint rectPaint;
    protected SimpleDateFormat formatter2;
    protected SimpleDateFormat formatter3;
    protected Context context;
    private float lineWidth;
    private float dotSize;
    private long visibleETime;
    private long timeInterval = 10000L;
    private float pxTimeScale;
    /**
     * Candidate tick spacings in milliseconds, rising from 1 s to 1 h. draw picks a label format
     * by index: 2 is the 10 s level, 4 to 7 are minute levels and 8 is the hour level.
     */
    private long[] timeLevels = {1000, 5000, 10000, 30000, 60000, 5 * 60000, 10 * 60000, 30 * 60000, 60 * 60000};
    private SimpleDateFormat formatter1;
    protected long duration;
    private int timeLevelIndex;
    private float trackWidth;
    private long visibleSTime;

    /**
     * Converts timeline milliseconds to x pixels and back; every tick position and the visible
     * time window come from these two calls.
     */
    public interface TimeProxy {
        double time2pix(double time);

        long pix2time(double p);
    }

    public TimeRuler() {
        context = VideoTrackConfig.context;
        height = DensityUtil.dpToPx(context, 24);

        lineHeight = DensityUtil.dpToPx(context, 5);
        lineWidth = DensityUtil.dpToPx(context, 2);
        dotSize = DensityUtil.dpToPx(context, 1);

        paint = new Paint();
        paint.setColor(Color.parseColor("#7B7B7B"));
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(DensityUtil.dpToPx(context, 12));
        paint.setTypeface(VideoTrackConfig.boldTypeface);

        paintMask = new Paint();
        paintMask.setColor(Color.parseColor("#272727"));
        paintMask.setStyle(Paint.Style.FILL);

        timePaint = new Paint();
        timePaint.setColor(Color.parseColor("#4E4E4E"));
        timePaint.setTextSize(DensityUtil.dpToPx(context, 11));
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTypeface(VideoTrackConfig.boldTypeface);

        rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#414141"));
        rectPaint.setStyle(Paint.Style.FILL);

        // The zone offsets are whole hours, so the minute and second fields of a millisecond count
        // still read as elapsed time; formatter3 uses a zero offset because it also prints the
        // hour.
        formatter1 = new SimpleDateFormat("ss", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        formatter3 = new SimpleDateFormat("H:mm:ss", Locale.US);
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * Centres the text on px and on the ruler height. It first paints a mask rectangle the size of
     * the text bounds, so the label hides any dot or tick drawn beneath it.
     */
    private void drawLabel(Canvas canvas, String text, double px) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        float y = (height - rect.height()) / 2;
        float x = (float) (px - rect.width() / 2f);

        RectF bg = new RectF( x, y, x + rect.width(), y + rect.height());
        canvas.drawRect( bg, paintMask);
        // rect.top is negative, measured up from the baseline, so subtracting it turns the
        // top-edge position into the baseline that drawText expects.
        y = (height - rect.height()) / 2 - rect.top;
        canvas.drawText(text, (float) (px - rect.width() / 2f), y, paint);
    }

    public void draw(Canvas canvas) {
        double px;
        long t;
        float y;
        if (proxy != null) {
            // Sparse case, where at most four intervals fit in the duration, so every interval
            // gets a text label. Example: duration 30000 with a 10000 interval gives 3, labelling
            // 0s, 10s and 20s.
            if ((int) (duration / timeInterval) <= 4) {
                for (t = 0L; t < duration; t += timeInterval) {
                    if (visibleSTime > t || t > visibleETime)
                        continue;
                    px = proxy.time2pix(t);
                    if (t == 0L) {
                        drawLabel(canvas, "0s", px);
                    } else if (timeLevelIndex >= 8) {
                        drawLabel(canvas, formatter3.format(t), px);
                    } else if (timeLevelIndex >= 4) {
                        drawLabel(canvas, formatter2.format(t), px);
                    } else {
                        drawLabel(canvas, formatter1.format(t) + "s", px);
                    }
                }
            } else {
                // Dense case: the chosen level draws only dots, except the 30-minute and 1-hour
                // levels, which draw labels; the loop below adds coarser labels and ticks on top.
                for (t = 0; t < duration; t += timeInterval) {
                    if (visibleSTime > t || t > visibleETime)
                        continue;
                    px = proxy.time2pix(t);
                    if (timeLevelIndex == 8) {
                        // 1 hour interval
                        if (t == 0L) {
                            drawLabel(canvas, "0s", px);
                        } else {
                            drawLabel(canvas, formatter3.format(t), px);
                        }
                    } else if (timeLevelIndex == 7) {
                        // 30 minute interval
                        if (t == 0L) {
                        } else {
                            drawLabel(canvas, formatter2.format(t), px);
                        }
                    } else {
                        canvas.drawPoint((float) px, height / 2, paint);
                    }
                }

                // Overlays each coarser level, so at shared times the later level draws over the
                // earlier one. Example at index 0 (1 s dots): 5 s marks get tick lines and 10 s
                // marks get second labels. After the first visible 10 s label, drawLine is false,
                // so the 30 s level adds no lines; minute levels then label in mm:ss.
                if (timeLevelIndex < 8) {
                    y = (height - lineHeight) / 2;

                    boolean drawLine = true;
                    for (int i = timeLevelIndex + 1; i < timeLevels.length; i++) {
                        for (t = 0; t < duration; t += timeLevels[i]) {
                            if (visibleSTime > t || t > visibleETime)
                                continue;
                            px = proxy.time2pix(t);
                            if (t == 0) {
                                drawLabel(canvas, "0s", px);
                            } else {
                                if (i >= 8) {
                                    drawLabel(canvas, formatter3.format(t), px);
                                } else if (i >= 4) {
                                    drawLabel(canvas, formatter2.format(t), px);
                                } else if (i == 2) {
                                    drawLabel(canvas, formatter1.format(t) + "s", px);
                                    drawLine = false;
                                } else if (drawLine) {
                                    canvas.drawLine((float) px, y, (float) px, y + lineHeight, paint);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void drawPlayTime(Canvas canvas, long time) {
        // Both badges switch to H:mm:ss once the whole duration reaches one hour, so they always
        // share one format.
        SimpleDateFormat formatter = duration < 3600000 ? formatter2 : formatter3;
        String timeText = formatter.format(time);
        // setColor replaces the full ARGB value, so these two paints become opaque again whatever
        // setAlpha set before.
        rectPaint.setColor(Color.parseColor("#EBEBEB"));
        timePaint.setColor(Color.parseColor("#4e4e4e"));
        drawPlayTime(canvas, timeText, canvas.getWidth() / 2f);

        String durationText = formatter.format(duration);
        rectPaint.setColor(Color.parseColor("#414141"));
        timePaint.setColor(Color.parseColor("#DBDBDB"));
        drawPlayTime(canvas, durationText, canvas.getWidth() - DensityUtil.dpToPx(context, 30));
    }

    public void drawPlayTime(Canvas canvas, String text, float px) {
        // Pill width is fixed per format (44dp for mm:ss, 60dp for H:mm:ss). A corner radius far
        // above half the 14dp height gives fully rounded ends.
        float w = duration < 3600000 ? DensityUtil.dpToPx(context, 44) : DensityUtil.dpToPx(context, 60);
        float h = DensityUtil.dpToPx(context, 14);
        float x = px - w / 2;
        float y = (height - h) / 2;
        float r = DensityUtil.dpToPx(context, 84);
        RectF  rectF =new RectF( x, y, x + w, y + h);
        canvas.drawRoundRect(rectF, r, r, rectPaint);

        Rect rect = new Rect();
        timePaint.getTextBounds(text, 0, text.length(), rect);
        y = (height - rect.height()) / 2 - rect.top;
        // Subtracting rect.left removes the glyph side bearing, so the visible ink rather than the
        // advance box is centred on px.
        px = px - rect.width() / 2f - rect.left;
        canvas.drawText(text, px, y, timePaint);
    }

    public float getHeight() {
        return this.height;
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        paintMask.setAlpha(alpha);
        timePaint.setAlpha(alpha);
        rectPaint.setAlpha(alpha);
    }

    public void setProxy(TimeProxy p) {
        this.proxy = p;
    }

    /**
     * Widens the visible window by one interval on each side, so a label whose time lies just
     * off-screen but whose text reaches into view is still drawn. Without a proxy the old window
     * stays.
     */
    public void setVisibleRange(float startPixX, float endPixX) {
        if (proxy != null) {
            visibleSTime = proxy.pix2time(startPixX) - timeInterval;
            visibleETime = proxy.pix2time(endPixX) + timeInterval;
        }
    }

    /**
     * x is round(20dp in pixels / timeScale) * 1000, and the first level at or above x wins.
     * Example: 20dp = 60px with timeScale 10 gives x = 6000, so the 10000 level at index 2 is
     * chosen. If x exceeds one hour, no level matches and the previous interval and index stay.
     */
    public void update(float timeScale, float availWidth, long duration) {
        this.pxTimeScale = timeScale;
        this.trackWidth = availWidth;
        this.duration = duration;
        int x = Math.round(DensityUtil.dpToPx(context, 20) / timeScale) * 1000;
        for (int i = 0; i < timeLevels.length; i++) {
            if (x <= timeLevels[i]) {
                timeInterval = timeLevels[i];
                timeLevelIndex = i;
                break;
            }
        }
    }

}
