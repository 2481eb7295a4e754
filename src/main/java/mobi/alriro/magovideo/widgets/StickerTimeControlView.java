/*
 * Draws a horizontal range selector over a time span and lets the user drag its start handle, end
 * handle or centre handle. The caller must set the total time, view width, start and end before
 * drawing. Times map to x positions as time / totalTime * viewWidth, and drags map back the same
 * way. Start and end drags report each accepted change through the listener, while a centre drag
 * moves both ends together and reports the pair once on release.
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

import mobi.alriro.magovideo.R;

import app.util.DensityUtil;

public class StickerTimeControlView extends View {

    private int bgColor = Color.parseColor("#33000000");
    private int lifeColor = Color.parseColor("#ccffcd00");
    private Paint linePaint;
    /**
     * These sizes are in dp until iniView replaces them with pixels.
     */
    private int thumbWidth = 12;
    private int chumbWidth = 15;
    private int thumbHeight = 50;
    private RectF sThumbRect, eThumbRect, cThumbRect;
    private Bitmap sThumbBitmap, eThumbBitmap, cThumbBitmap;

    private long startTime;
    private long endTime;
    private long totalTime;
    private boolean touchFlag;
    private float touchX;
    /**
     * 1 is the start handle, 2 the end handle and 3 the centre handle, chosen on touch down.
     */
    private int moveThumb;
    /**
     * Width used for the time-to-x mapping; it comes from the caller, not from the measured size.
     */
    private int viewWidth;
    private StickerControlListener listener;

    public StickerTimeControlView(Context context) {
        super(context);
        iniView();
    }

    public StickerTimeControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        thumbWidth = DensityUtil.dpToPx(getContext(), thumbWidth);
        thumbHeight = DensityUtil.dpToPx(getContext(), thumbHeight);
        chumbWidth = DensityUtil.dpToPx(getContext(), chumbWidth);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lifeColor);
        // The stroke is as thick as the handles, so the line between them draws as a band of the
        // handles' height.
        linePaint.setStrokeWidth(thumbHeight);

        sThumbRect = new RectF();
        eThumbRect = new RectF();
        cThumbRect = new RectF();
        sThumbBitmap = BitmapLoader.loadBitmap(getResources(), R.mipmap.img_sticker_left);

        eThumbBitmap = BitmapLoader.loadBitmap(getResources(), R.mipmap.img_sticker_right);

        cThumbBitmap = BitmapLoader.loadBitmap(getResources(), R.mipmap.img_sticker_drag);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(bgColor);
        // totalTime 10000, startTime 2500 and viewWidth 400 put the start at x 100. Dividing as
        // double keeps the fraction that long division would drop.
        float start = (float) (startTime / (double) totalTime) * viewWidth;
        float end = (float) (endTime / (double) totalTime) * viewWidth;
        float centerY = thumbHeight / 2.0f;
        float centerX = (start + end) / 2.0f;
        // The start handle extends right from the range's left edge and the end handle ends at its
        // right edge, so neither goes past the range.
        sThumbRect.set(start, 0, thumbWidth + start, thumbHeight);
        eThumbRect.set(end - thumbWidth, 0, end, thumbHeight);
        cThumbRect.set(centerX - chumbWidth / 2.0f, 0, centerX + chumbWidth / 2.0f, thumbHeight);
        canvas.drawLine(start, centerY, end, centerY, linePaint);
        canvas.drawBitmap(sThumbBitmap, new Rect(0, 0, sThumbBitmap.getWidth(), sThumbBitmap.getHeight()), sThumbRect, null);
        canvas.drawBitmap(eThumbBitmap, new Rect(0, 0, eThumbBitmap.getWidth(), eThumbBitmap.getHeight()), eThumbRect, null);
        canvas.drawBitmap(cThumbBitmap, new Rect(0, 0, cThumbBitmap.getWidth(), cThumbBitmap.getHeight()), cThumbRect, null);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        touchFlag = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // Widen the thumbs' hit areas horizontally to make them easier to grab
            int touchSlop = DensityUtil.dpToPx(getContext(), 3.0f);
            RectF sRect = new RectF(sThumbRect);
            sRect.left -= touchSlop;
            sRect.right += touchSlop;
            RectF eRect = new RectF(eThumbRect);
            eRect.left -= touchSlop;
            eRect.right += touchSlop;
            RectF cRect = new RectF(cThumbRect);
            cRect.left -= touchSlop;
            cRect.right += touchSlop;
            // End is tested first, so when the handles overlap on a short range the end handle is
            // the one taken.
            if (eRect.contains(event.getX(), event.getY())) {
                touchFlag = true;
                touchX = event.getX();
                moveThumb = 2;
            } else if (sRect.contains(event.getX(), event.getY())) {
                touchFlag = true;
                touchX = event.getX();
                moveThumb = 1;
            } else if (cRect.contains(event.getX(), event.getY())) {
                touchFlag = true;
                touchX = event.getX();
                moveThumb = 3;
            } else {
                // Returning false on a missed down means Android sends no further events of this
                // gesture to the view.
                touchFlag = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchFlag = true;
            // Finger travel as a share of the width, times the total: 40 px on a 400 px view with
            // totalTime 10000 is 1000.
            float diff = (event.getX() - touchX) / viewWidth;
            double time = diff * totalTime;
            if (moveThumb == 1) {
                if (0 <= startTime + time && startTime + time < endTime) {
                    // The compound assignment truncates the double to long. A move that would put
                    // start below 0 or at or past the end is ignored and touchX is kept, so the
                    // next move is measured from the last accepted point.
                    startTime += time;
                    touchX = event.getX();
                    if (listener != null) {
                        listener.onChangeStart(startTime);
                    }
                }
            } else if (moveThumb == 2) {
                // End may reach totalTime but must stay above start; a rejected move is handled as
                // in the start case.
                if (totalTime >= endTime + time && endTime + time > startTime) {
                    endTime += time;
                    touchX = event.getX();
                    if (listener != null) {
                        listener.onChangeEnd(endTime);
                    }
                }
            } else if (moveThumb == 3) {
                // The centre drag reports nothing while moving. The listener gets both times once,
                // on release. The range is kept within 0 and the total time.
                if (startTime + time < 0) {
                    // The shift is clamped so the range keeps its length: with start 500, a shift
                    // of -800 becomes -500, which puts start at 0.
                    time = -startTime;
                } else if (endTime + time > totalTime) {
                    time = totalTime - endTime;
                }
                startTime += time;
                endTime += time;
                touchX = event.getX();
            }
            // Redraws after every move, including rejected ones.
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (moveThumb == 3) {
                if (listener != null) {
                    listener.onMoveTime(startTime, endTime);
                }
            }
            // Returning false on release ends the gesture; only a centre drag reports here.
            touchFlag = false;

        }

        return touchFlag;

    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setListener(StickerControlListener listener) {
        this.listener = listener;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public interface StickerControlListener {
        void onChangeStart(long startTime);

        void onChangeEnd(long endTime);

        void onMoveTime(long startTime, long endTime);

    }

}
