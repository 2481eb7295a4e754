/*
 * Draws a trim bar for a video clip, with a translucent, outlined span between a start handle and
 * an end handle and the trimmed duration centered in it, and lets the user drag either handle. The
 * host must set viewWidth, totalTime, startTime and endTime before drawing, since onDraw maps a
 * time to x as time / totalTime * viewWidth. Drags change the times directly and report each
 * accepted step through TrimControlListener. release() recycles the handle bitmaps.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import bitmap.BitmapLoader;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

import app.util.DensityUtil;

public class TrimVideoControlView extends View {
    private Paint framePaint;
    private Paint maskPaint;
    private Paint playPaint;
    private RectF sThumbRect;
    private RectF eThumbRect;
    private RectF frameRect;

    private long totalTime;
    private long startTime;
    private long endTime;
    private Paint timePaint;
    private Bitmap sThumbBitmap;
    private Bitmap eThumbBitmap;
    private boolean touchFlag;
    /**
     * 1 means the start handle and 2 the end handle; set on ACTION_DOWN and kept for the following
     * moves.
     */
    private int moveThumb;
    /**
     * X of the last accepted move, so each move adds only the distance since then.
     */
    private float touchX;
    private long playTime;

    /**
     * Width used for mapping time to pixels; set by the host, not taken from layout.
     */
    private int viewWidth;
    private SimpleDateFormat formatter;
    private Rect timeTextRect;
    private TrimControlListener listener;

    private int lifeColor = Color.parseColor("#FF00CA");

    /**
     * Given in dp and replaced by pixel values in iniView.
     */
    private int thumbHeight = 60;
    private int thumbWidth = 14;
    private int strokeWidth = 2;
    public TrimVideoControlView(Context context) {
        super(context);
        iniView();
    }

    public TrimVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {

        thumbWidth = DensityUtil.dpToPx(getContext(),thumbWidth);
        thumbHeight = DensityUtil.dpToPx(getContext(),thumbHeight);
        strokeWidth = DensityUtil.dpToPx(getContext(),strokeWidth);

        framePaint = new Paint();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(lifeColor);
        framePaint.setStrokeWidth(strokeWidth);

        playPaint = new Paint();
        playPaint.setStyle(Paint.Style.FILL);
        playPaint.setColor(lifeColor);
        playPaint.setStrokeWidth(strokeWidth);

        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.parseColor("#7fff00ca"));


        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setColor(Color.WHITE);
        timePaint.setTextSize(DensityUtil.dpToPx(getContext(), 15));
        timePaint.setTypeface(RightVideoApplication.TextFont);

        sThumbRect = new RectF();
        eThumbRect = new RectF();
        frameRect = new RectF();
        timeTextRect = new Rect();

        sThumbBitmap = BitmapLoader.loadBitmap(getResources(), R.mipmap.img_trimvideo_left);
        eThumbBitmap = BitmapLoader.loadBitmap(getResources(), R.mipmap.img_trimvideo_right);

        // mm:ss in GMT formats a millisecond count as a duration with no zone shift; minutes wrap
        // after 59.
        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: totalTime 10000, startTime 2500, endTime 7500 and viewWidth 800 give startF 200
        // and endF 600. totalTime must be nonzero.
        float startF = (float) (startTime / (double) totalTime) * viewWidth;
        float endF = (float) (endTime / (double) totalTime) * viewWidth;


        // The start handle extends right from startF and the end handle left from endF, so both
        // sit inside the span; the frame runs between their centers and is inset by half the
        // stroke to stay within the handle height.
        sThumbRect.set(startF, 0, startF + thumbWidth, thumbHeight);
        eThumbRect.set(endF - thumbWidth, 0, endF, thumbHeight);
        frameRect.set(startF + thumbWidth/2, strokeWidth/2, endF - thumbWidth/2, thumbHeight - strokeWidth/2);

        canvas.drawRect(frameRect,maskPaint);
        canvas.drawRect(frameRect, framePaint);

        // Recycled or released bitmaps are skipped, so drawing after release() shows no handles.
        if (sThumbBitmap != null && !sThumbBitmap.isRecycled()) {
            canvas.drawBitmap(sThumbBitmap, new Rect(0, 0, sThumbBitmap.getWidth(), sThumbBitmap.getHeight()), sThumbRect, null);
        }
        if (eThumbBitmap != null && !eThumbBitmap.isRecycled()) {
            canvas.drawBitmap(eThumbBitmap, new Rect(0, 0, eThumbBitmap.getWidth(), eThumbBitmap.getHeight()), eThumbRect, null);
        }

        long trimTime = endTime - startTime;
        // 340 ms is taken off the shown duration unless that makes it negative, in which case the
        // raw span is shown.
        trimTime = trimTime - 340;
        if (trimTime < 0)
            trimTime = endTime - startTime;

        String time;
        // Up to 1000 ms the value is formatted as is; longer spans round to the nearest second,
        // e.g. a 5500 ms span gives 5160, rounds to 5000 and shows 00:05.
        if(trimTime <= 1000){
            time = formatter.format(trimTime);
        }else{
            long s = Math.round(trimTime / 1000f);
            trimTime = s*1000;
            time = formatter.format(trimTime);
        }

        timePaint.getTextBounds(time, 0, time.length(), timeTextRect);
        // The text is centered horizontally on the span and vertically within the handle height by
        // offsetting the baseline by the bounds' top.
        canvas.drawText(time, startF + (endF - startF) / 2 - timePaint.measureText(time) / 2, (thumbHeight - timeTextRect.height()) / 2f - timeTextRect.top, timePaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchFlag is the return value; a down outside both handles returns false, so the view
        // gets no more events of that gesture.
        touchFlag = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Hit areas widen by 3 dp on each side; the end handle is tested first, so it wins
            // where the two overlap.
            int touchone = DensityUtil.dpToPx(getContext(), 3);
            RectF sRT = new RectF(sThumbRect);
            sRT.left -= touchone;
            sRT.right += touchone;
            RectF eRT = new RectF(eThumbRect);
            eRT.left -= touchone;
            eRT.right += touchone;
            if (eRT.contains(event.getX(), event.getY())) {
                touchFlag = true;
                touchX = event.getX();
                moveThumb = 2;
            } else if (sRT.contains(event.getX(), event.getY())) {
                touchFlag = true;
                touchX = event.getX();
                moveThumb = 1;
            }else {
                touchFlag = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchFlag = true;

            // The pixel delta becomes time: with viewWidth 800 and totalTime 10000, a 40 px drag
            // moves 500 ms.
            float tmp = (event.getX() - touchX) / viewWidth;
            double time = tmp * totalTime;
            if (moveThumb == 1) {
                // A step is applied only if the start stays in [0, endTime); touchX moves only
                // then, so a rejected step is tried again from the old anchor with the larger
                // distance.
                if (0 <= startTime + time && startTime + time < endTime) {
                    startTime = (long) (startTime + time);
                    touchX = event.getX();
                    if (listener != null)
                        listener.onChangeStart(startTime);
                }
            } else if (moveThumb == 2) {
                // The end must stay in (startTime, totalTime].
                if (totalTime >= endTime + time && endTime + time > startTime) {
                    endTime = (long) (endTime + time);
                    touchX = event.getX();
                    if (listener != null)
                        listener.onChangeEnd(endTime);
                }
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchFlag = false;
        }
        return touchFlag;
    }


    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setListener(TrimControlListener listener) {
        this.listener = listener;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Unlike setPlayTime, the time setters do not redraw the view.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
        invalidate();
    }

    /***
     * 释放资源
     */
    public void release() {
        if (sThumbBitmap != null && !sThumbBitmap.isRecycled()) {
            sThumbBitmap.recycle();
        }
        if (eThumbBitmap != null && !eThumbBitmap.isRecycled()) {
            eThumbBitmap.recycle();
        }
        sThumbBitmap = eThumbBitmap = null;
    }

    public interface TrimControlListener {
        void onChangeStart(long startTime);

        void onChangeEnd(long endTime);
    }
}
