/*
 * Draws a horizontal bar with 11 evenly spaced tick marks and a rounded handle, and lets the user
 * drag the handle to one of 101 snap positions. onTouchEvent maps the finger's x, less the left
 * padding, to the nearest snap index and calls scrollBy, which eases handleMove toward that
 * index's x over 80 ms in steps reposted on a Handler, with panBy redrawing each step. nowPosition
 * is the value reported to the listener after each move and on release. setNowPosition places the
 * handle directly, with no animation. position, nowPosition, handleMove and isScrollBy are shared
 * between the touch handler and the posted animation runnables.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import easing.DefaultEasing;
import easing.Easing;

import mobi.alriro.magovideo.R;

import app.util.DensityUtil;

/**
 * Works in pixels after construction; the snap index runs from 0 at the bar's left end to lineSum
 * - 1 at its right end.
 */
public class TimeSeekBar extends View {
    private Handler mHandler;
    //动画断插值器
    private Easing mEasing;
    //时间选择条并分为101份
    private int lineSum = 101;


    //handle线的宽高
    private int handleWidth = 3;
    private int handleHeight = 30;

    /**
     * These sizes start as dp and are replaced by pixel values in iniView; everything is centered
     * vertically inside barMaxHeight.
     */
    private int tickMarkHeight = 15;
    private int tickMarkWidth = 1;

    private int barWidth = 2;
    private int barMaxHeight = 40;

    private Paint paint;
    private Paint handlePaint;

    //当前播放进度点
    private int position;
    /**
     * Index last handed to the listener, while position holds the snap index under the finger
     * during a drag.
     */
    private int nowPosition;

    //滑动偏移
    private int slideOffset;
    //handle中心的位置
    private int handleMove;

    /**
     * Horizontal inset on both sides: getBarWidth subtracts it twice and onDraw translates the
     * canvas by it, so handleMove is measured from the bar's left end.
     */
    private int padding = 30;

    private PointF pointStart;
    private PointF pointEnd;
    private RectF handleRect;
    //是否在触摸
    private boolean isTouch;
    /**
     * True while a scrollBy animation runs; ACTION_MOVE starts no new animation until it clears.
     */
    private boolean isScrollBy;

    private onSeekBarListener listener;

    public TimeSeekBar(Context context) {
        this(context, null);
    }

    public TimeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler();
        mEasing = new DefaultEasing();

        position = 0;
        nowPosition = 0;
        handleMove = 0;
        padding = 30;
        // iniView converts the dp fields in place, so it must run exactly once per instance or the
        // sizes would be scaled again.
        iniView();
    }

    private int getBarWidth() {
        // Built from getWidth, so it is meaningful only after layout; for example a 660 px view
        // with 30 px padding gives a 600 px bar.
        return getWidth() - padding * 2;
    }

    private void iniView() {
        handleWidth = DensityUtil.dpToPx(getContext(), handleWidth);
        handleHeight = DensityUtil.dpToPx(getContext(), handleHeight);
        tickMarkHeight = DensityUtil.dpToPx(getContext(), tickMarkHeight);
        tickMarkWidth = DensityUtil.dpToPx(getContext(), tickMarkWidth);
        barWidth = DensityUtil.dpToPx(getContext(), barWidth);
        barMaxHeight = DensityUtil.dpToPx(getContext(), barMaxHeight);
        padding = DensityUtil.dpToPx(getContext(), padding);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#666666"));
        handlePaint = new Paint();
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(getContext().getResources().getColor(R.color.app_pink_color));

        pointStart = new PointF();
        pointEnd = new PointF();
        handleRect = new RectF();
    }

    /**
     * Only dx is used; the compound assignment truncates the double to the int handleMove, and the
     * fractions lost here are made up when scrollBy sets handleMove to its target at the end.
     */
    private void panBy(double dx, double dy) {
        handleMove += dx;
        invalidate();

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int left = padding;
        int top = 0;
        // After this shift, x = 0 is the bar's left end, the same origin handleMove uses.
        canvas.translate(left, top);
        //画线
        pointStart.x = 0;
        pointStart.y = barMaxHeight / 2f;
        pointEnd.x = getBarWidth();
        pointEnd.y = barMaxHeight / 2f;
        paint.setStrokeWidth(barWidth);
        canvas.drawLine(pointStart.x, pointStart.y, pointEnd.x, pointEnd.y, paint);
        //画刻度
        paint.setStrokeWidth(tickMarkWidth);
        // Eleven ticks at tenths of the bar, one every 10 snap positions; a 600 px bar gets a tick
        // every 60 px.
        for (int i = 0; i < 11; i++) {
            float x = getBarWidth() / 10f * i;
            pointStart.y = (barMaxHeight - tickMarkHeight) / 2f;
            pointEnd.y = pointStart.y + tickMarkHeight;
            pointStart.x = x;
            pointEnd.x = x;
            canvas.drawLine(pointStart.x, pointStart.y, x, pointEnd.y, paint);
        }
        //画handle
        handleRect.set(handleMove - handleWidth / 2f, (barMaxHeight - handleHeight) / 2f, handleMove + handleWidth
                / 2f, (barMaxHeight - handleHeight) / 2f + handleHeight);
        // A corner radius of half the handle width rounds both ends of the handle.
        canvas.drawRoundRect(handleRect, handleWidth / 2f, handleWidth / 2f, handlePaint);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isTouch = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            isTouch = false;
            // If an animation is still running when the finger lifts, the finger's last index is
            // committed here so the listener gets it.
            if (isScrollBy) {
                nowPosition = position;
            }
            // Posting defers the callback until after this touch event has been handled.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onChanged(nowPosition);
                    }

                }
            });
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: padding 30 px, x 330 px, bar 600 px gives offset 300; snap spacing is 6 px,
            // so the loop below stops at index 50 with pos 300.
            slideOffset = Math.round(event.getX() - padding);
            position = 0;
            float pos = 0;
            // A negative offset leaves index 0 and pos 0; an offset past the bar end selects the
            // last index at the right end.
            if (slideOffset >= 0) {
                if (slideOffset > getBarWidth()) {
                    position = lineSum - 1;
                    pos = getBarWidth();
                } else {
                    for (position = 0; position < lineSum; position++) {
                        pos = (float) getBarWidth() / (lineSum - 1) * position;
                        float temp = (float) getBarWidth() / (lineSum - 1) / 2f;
                        if (Math.abs(slideOffset - pos) <= temp)
                            break;
                    }
                    //未找到对应刻度时归零
                    if (position == lineSum) {
                        // Reached only if no index lay within half a spacing of the offset:
                        // position stays at lineSum while the handle target becomes the left end.
                        pos = 0;
                    }
                }
            }
            // Only one animation runs at a time; moves made during it update position only, and
            // scrollBy catches up with it when it finishes.
            if (!isScrollBy && position != nowPosition) {
                nowPosition = position;
                scrollBy(pos - handleMove, 0, 1000 * .08, Math.round(pos));
            }

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onChanged(nowPosition);
                    }

                }
            });

        }
        return isTouch;
    }

    /**
     * The runnable reposts itself until the elapsed time reaches durationMs. Each step takes the
     * eased cumulative offset and passes only the change since the previous step to panBy. At the
     * end it snaps handleMove to target, then checks where the latest finger index lies; if the
     * finger has moved on, it commits that index and chains another animation from target to it.
     */
    protected void scrollBy(final float dx, final float dy, final double durationMs, final int target) {
        final long startTime = System.currentTimeMillis();
        isScrollBy = true;
        mHandler.post(new Runnable() {
            double old_x = 0;
            double old_y = 0;

            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Clamping makes the last step land on exactly dx, which also ends the repost
                // loop.
                double ms = Math.min(durationMs, now - startTime);

                double new_x = mEasing.ease(ms, 0, dx, durationMs);
                double new_y = mEasing.ease(ms, 0, dy, durationMs);
                panBy(new_x - old_x, new_y - old_y);
                old_x = new_x;
                old_y = new_y;
                if (ms < durationMs) {
                    mHandler.post(this);
                } else {
                    isScrollBy = false;
                    handleMove = target;
                    invalidate();
                    // Example: target 300 px for index 50, but the finger is now at index 55 on a
                    // 600 px bar, so latest is 330 and a 30 px follow-up animation starts.
                    int latest = Math.round((float) getBarWidth() / (lineSum - 1) * position);
                    if (latest != target) {
                        nowPosition = position;
                        scrollBy(latest - target, 0, durationMs, latest);
                    }
                }
            }

        });
    }

    public void setListener(onSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * Jumps without animation and without notifying the listener; on a 600 px bar, index 25 puts
     * the handle at 150 px. It needs the laid-out width.
     */
    public void setNowPosition(int nowPosition) {
        this.nowPosition = nowPosition;
        this.handleMove = Math.round(((float) getBarWidth()) / (lineSum - 1f) * nowPosition);
        invalidate();
    }

    /**
     * onChanged receives nowPosition, posted through the Handler after each move and each release.
     */
    public interface onSeekBarListener {
        public void onChanged(int position);
    }


}
