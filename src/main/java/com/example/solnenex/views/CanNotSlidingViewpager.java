/*
 * A ViewPager that can switch to a mode that swallows leftward drags. With scrollable false, a
 * move whose X is smaller than the last accepted X is consumed without reaching the pager.
 * Rightward moves and all other events pass through normally.
 */
package com.example.solnenex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CanNotSlidingViewpager extends ViewPager {
    private float lastX;        //上次触碰的X坐标位置
    private boolean scrollable = true;
    public CanNotSlidingViewpager(Context context) {
        super(context);
    }

    public CanNotSlidingViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 是否可以滑动
        if(scrollable){
            return super.dispatchTouchEvent(ev);
        }else {
            switch (ev.getAction()){
                // 按下时要记录上次触碰的X值
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 当手指左划时，不处理滑动事件
                    if(ev.getX()-lastX < 0){
                        // lastX is not updated for a swallowed move, so the finger must come back
                        // past the last accepted X before moves reach the pager again.
                        return true;
                    }
                    // 记录当前X坐标位置
                    lastX = ev.getX();
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * 设置viewpager滑动
     * @param scrollable
     */
    public void setScrollble(boolean scrollable){
        this.scrollable = scrollable;
    }
}
