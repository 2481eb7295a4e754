package com.fentalix.mediafilemanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The media grid. Reports how far it is scrolled (0..1) for the side scroll bar, jumps to a ratio
 * while the bar is dragged, and can ignore touches while its data is reloading.
 */
public class MyRecyclerView extends RecyclerView {

    private ScrollChangeListener changedListener;
    private boolean touchEnabled = true;
    private boolean scrollLocked = false;
    private int scrollOffset = 0;

    public MyRecyclerView(Context context) {
        super(context);
        init();
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (changedListener == null) {
                    return;
                }
                if (newState == SCROLL_STATE_DRAGGING) {
                    changedListener.onDragStart();
                }
                if (newState == SCROLL_STATE_IDLE) {
                    changedListener.onStateChange(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;
                if (changedListener == null || scrollLocked) {
                    return;
                }
                float ratio = getScrollRatio();
                changedListener.onScrollRatio(ratio);
                // The bar shows while the list moves; slow scrolling fades it.
                changedListener.onPositionChanged(Math.min(1f, Math.abs(dy) / 20f));
            }
        });
    }

    private float getScrollRatio() {
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range <= 0) {
            return 0;
        }
        return Math.max(0f, Math.min(1f, computeVerticalScrollOffset() / (float) range));
    }

    /**
     * Scrolls to the given share of the list (0 top, 1 bottom) and holds the ratio reports until
     * clearScrollLock.
     */
    public void setScrollLocation(float ratio) {
        scrollLocked = true;
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range <= 0) {
            return;
        }
        int target = Math.round(range * Math.max(0f, Math.min(1f, ratio)));
        scrollBy(0, target - computeVerticalScrollOffset());
    }

    public void clearScrollLock() {
        scrollLocked = false;
    }

    public void resetScrollOffset() {
        scrollOffset = 0;
        scrollLocked = false;
    }

    /**
     * isVideo tells which list is concerned; touches are dropped while disabled.
     */
    public void setTouchEnabled(boolean enabled, boolean isVideo) {
        touchEnabled = enabled;
    }

    public void setChangedListener(ScrollChangeListener listener) {
        changedListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!touchEnabled) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchEnabled) {
            return true;
        }
        return super.onTouchEvent(e);
    }

    public interface ScrollChangeListener {
        void onPositionChanged(float progress);

        void onScrollRatio(float ratio);

        void onStateChange(int newState);

        void onDragStart();
    }
}
