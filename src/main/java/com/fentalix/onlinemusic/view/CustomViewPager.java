package com.fentalix.onlinemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off through the public enabled flag, and which hands
 * horizontal drags to nested MyRelativeLayout views.
 */
public class CustomViewPager extends ViewPager {
    public boolean enabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reporting a nested MyRelativeLayout as scrollable makes ViewPager leave the drag to that
        // child instead of paging.
        if (v != this && v instanceof MyRelativeLayout) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (enabled) {
            // With no children and item 0, the touch is not intercepted and passes to the views
            // below.
            if (this.getCurrentItem() == 0 && this.getChildCount() == 0) {
                return false;
            }
            try {
                return super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                // An exception from the parent's intercept logic is swallowed and treated as
                // intercepting the gesture.
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled) {
            if (this.getCurrentItem() == 0 && this.getChildCount() == 0) {
                return false;
            }
            return super.onTouchEvent(event);
        }

        return false;
    }
}
