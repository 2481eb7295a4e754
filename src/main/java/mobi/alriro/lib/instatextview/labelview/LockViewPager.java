/*
 * ViewPager whose swipe paging can be switched off. While it is locked, both touch hooks return
 * false without calling super, so touches go to child views and the pager never starts a drag.
 */
package mobi.alriro.lib.instatextview.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that pages only through setCurrentItem while locked (the default), not by swiping.
 */
public class LockViewPager extends ViewPager {
    /**
     * True from construction; setLocked(false) restores normal swiping.
     */
    private boolean locked = true;

    public LockViewPager(Context context) {
        super(context);
    }

    public LockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !locked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !locked && super.onTouchEvent(ev);
    }
}
