/*
 * Draws a rounded handle whose top moves across the free height as location goes from 0 to 1, and
 * turns touches into ratios for a listener. setLocation clamps the ratio and redraws. onTouchEvent
 * maps the finger's y to the ratio that centres the handle under it. It reports onScrolling during
 * a drag, and onDragEnd or onTap when the gesture ends. A move counts as a drag only once it is
 * more than 8 pixels from the down point.
 */
package com.fentalix.mediafilemanage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fast-scroll handle at the grid's right edge. The handle sits at a ratio 0..1 of the height;
 * dragging reports the ratio, a tap without moving reports onTap.
 */
public class ScrollBarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF handle = new RectF();
    private float location = 0;
    private ScrollBarListener listener;
    private boolean dragging = false;
    private float downY;

    public ScrollBarView(Context context) {
        super(context);
        init();
    }

    public ScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setColor(Color.parseColor("#ccffffff"));
    }

    /**
     * The handle is twice the view's width tall, capped at the view height: width 20 and height
     * 600 give 40.
     */
    private float handleHeight() {
        return Math.min(getHeight(), getWidth() * 2f);
    }

    public void setLocation(float ratio) {
        location = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    public void setOnScrollBarListener(ScrollBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = handleHeight();
        // Only the free height is scaled, so at ratio 1 the handle's bottom meets the view's
        // bottom.
        float top = (getHeight() - h) * location;
        handle.set(0, top, getWidth(), top + h);
        canvas.drawRoundRect(handle, getWidth() / 2f, getWidth() / 2f, paint);
    }

    private float ratioAt(float y) {
        float range = getHeight() - handleHeight();
        // A view no taller than the handle leaves no room to move, so the ratio is 0.
        if (range <= 0) {
            return 0;
        }
        // Subtracting half the handle centres it on the finger: height 600, handle 40 and y 320
        // give (320 - 20) / 560 ≈ 0.54.
        return Math.max(0f, Math.min(1f, (y - handleHeight() / 2f) / range));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                // Taking the down event is what makes the view receive the moves and the up that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the threshold is passed, dragging stays true for the rest of the gesture,
                // so small moves later still scroll.
                if (dragging || Math.abs(event.getY() - downY) > 8) {
                    dragging = true;
                    setLocation(ratioAt(event.getY()));
                    if (listener != null) {
                        listener.onScrolling(location);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    if (dragging) {
                        listener.onDragEnd(location);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        listener.onTap();
                    }
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface ScrollBarListener {
        void onTap();

        void onScrolling(float persent);

        void onDragEnd(float persent);
    }
}
