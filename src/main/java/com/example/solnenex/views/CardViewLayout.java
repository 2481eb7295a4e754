/*
 * Lays out up to nine cards at fixed slots: three narrow slots at the left edge, a selected slot
 * at index 3 whose card is scaled up, and full-width slots after it. onMeasure sizes the cards
 * from the width and fills the slot table once, and onLayout places child i at slot i. Dragging
 * calls moveChildren, which shifts cards toward their next slots in proportion to how far the
 * selected card has moved, then recomputes each card's alpha and scale. Children must carry
 * integer tags, which are read as item positions.
 */
package com.example.solnenex.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.example.solnenex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 层叠显示、可水平滑动的卡片布局，选中的卡片放大显示
 */
public class CardViewLayout extends ViewGroup {


    //后面布局的View， 之间的间隙
    private int interval = 30;
    //子view的高宽比
    private float sizeRatio = 1.1f;
    //选中的view的放大倍数
    private float scaleStep = 0.36f;


    public abstract static class Adapter {

    }

    /**
     * Cards left of slot 2 fade linearly with their left edge, where alpha = left / (slot 2 - slot
     * 0); with interval 30, a card at left 30 gets 0.5 and a card at 0 is invisible.
     */
    private void updateAlpha(View view) {
        int divLeft = positions.get(2);
        if (view.getLeft() >= divLeft) {
            view.setAlpha(1.0f);
            return;
        }
        int originLeft = positions.get(0);
        float alpha = (float) view.getLeft() / (divLeft - originLeft);
        view.setAlpha(alpha);
    }

    /**
     * Scale peaks at 1 + scaleStep with the left edge at slot 3 and falls linearly to 1 at both
     * slot 4 and slot 2, going below 1 left of slot 2. With slots 90 and 392 and scaleStep 0.36,
     * left 241 gives 1.36 - 0.36 * 151 / 302 = 1.18, and left 0 gives 1 + 0.36 * (-60) / 30 =
     * 0.28.
     */
    private void updateScale(View view) {
        int itemLeft = positions.get(4);
        int viewLeft = view.getLeft();
        float scale;
        if (viewLeft < itemLeft) {
            int selectLeft = positions.get(3);
            if (viewLeft > selectLeft) {
                scale = 1.0f + scaleStep -
                        scaleStep * (viewLeft - selectLeft) / (itemLeft - selectLeft);
            } else {
                scale = 1.0f + scaleStep * (viewLeft - positions.get(2)) / interval;
            }
        } else {
            scale = 1.0f;
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    private void refresh() {

    }

    /**
     * 上次的滑动屏幕点的X坐标
     */
    private float lastX2;

    /**
     * 动画点的坐标
     */
    private float animateValue;
    /**
     * 最小滑动距离，系统的属性
     */
    private final int touchSlop;
    /**
     * 最大滑动速度，系统的属性
     */
    private final int maxFlingVelocity;
    /**
     * CardView子View点击事件
     */
    private OnClickListener clickListener;
    /**
     * 速度追踪
     */
    private VelocityTracker velocityTracker;
    /**
     * 子View宽度
     */
    private int childWidth;
    /**
     * 子View高度
     */
    private int childHeight;
    /**
     * 固定间隔
     */
    private int itemStep;
    /**
     * 点击事件
     */
    private static final int TAP = 0;
    /**
     * 水平滑动
     */
    private static final int GESTURE_HORIZONTAL = 1;
    /**
     * 垂直滑动
     */
    private static final int GESTURE_VERTICAL = 2;
    /**
     * 拦截模式
     */
    private int interceptMode;
    /**
     * 点击触发位置Left
     */
    private int downX;
    /**
     * 点击触发位置Top
     */
    private int downY;
    /**
     * 选中的Item
     */
    private FrameLayout activeChild;
    /**
     * 位置集合
     */
    private List<Integer> positions;
    private boolean fixed;
    /**
     * 显示的个数
     */
    private float displayCount;
    /**
     * 属性动画
     */
    private ObjectAnimator animator;
    /**
     * 布局监听，在窗口分离时移除
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * 差值器
     */
    private Interpolator interpolator;

    public CardViewLayout(Context context) {
        this(context, null);
    }

    public CardViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * The field initializers serve as attribute defaults, and interval is read as a pixel
     * dimension truncated to int.
     */
    public CardViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        positions = new ArrayList();
        interpolator = new DecelerateInterpolator(1.6F);
        fixed = false;
        displayCount = 1.6F;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.cardView);
        interval = (int) typedArray.getDimension(R.styleable.cardView_interval, (float) interval);
        sizeRatio = typedArray.getFloat(R.styleable.cardView_sizeRatio, sizeRatio);
        scaleStep = typedArray.getFloat(R.styleable.cardView_scaleStep, scaleStep);
        displayCount = typedArray.getFloat(R.styleable.cardView_displayCount, displayCount);
        typedArray.recycle();
        ViewConfiguration viewConfig = ViewConfiguration.get(this.getContext());
        touchSlop = viewConfig.getScaledTouchSlop();
        maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
        clickListener = new OnClickListener() {
            public final void onClick(View view) {
                CardViewLayout.this.refresh();

            }
        };
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (CardViewLayout.this.getHeight() > 0) {
                    CardViewLayout.this.refresh();
                }
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already added the listener, and this method runs on every attach, so
        // removing it first keeps exactly one registration on the current observer.
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDetachedFromWindow();
    }


    /**
     * Child 3 becomes the active card and animateValue starts at its left. A rightward fling above
     * 200 px/s, or a card past half a step without a leftward fling faster than 200 px/s,
     * decrements the selected index. With slot 3 at 90 and itemStep 302, a release at left 250
     * (past 241) with velocity 0 counts.
     */
    private void settle(float currentX, int velocityX) {
        animateValue = (float) (activeChild = (FrameLayout) getChildAt(3)).getLeft();
        int seletedChild = Integer.parseInt(activeChild.getTag().toString());
        positions.get(3).intValue();
        //对坐标的判断
        boolean overHalf = activeChild.getLeft() > positions.get(3).intValue() + itemStep / 2;
        if (velocityX > 200 || overHalf && velocityX > -200) {
            positions.get(4).intValue();
            --seletedChild;
        }

        if (seletedChild >= 0) {
            throw null;
        }
    }


    private void recycleVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }

    }

    private void moveChildren(int dx) {
        if (dx == 0) {
            return;
        }
        int selectedPosition = Integer.parseInt(this.getChildAt(3).getTag().toString());
        if (dx < 0) {
            throw null;
        } else if (dx > 0 && selectedPosition <= 0) {
            // Positive dx drags right; when child 3's tag is 0 or less, the cards do not move
            // right.
            return;
        } else if (dx > 0 && selectedPosition == 1 && getChildAt(3).getLeft() + dx >= positions.get(4)) {
            //不能越过位置[4]
            int itemLeft = positions.get(4);
            // With tag 1, dx is trimmed so child 3 stops exactly on slot 4: left 300, dx 120 and
            // slot 4 at 392 give dx 92.
            dx = itemLeft - getChildAt(3).getLeft();
        }
        int childCount = this.getChildCount();
        //子View是否直接对齐到下一个位置
        boolean translateToEnd = true;
        int divLeft = positions.get(1);

        //边缘值left
        View firstChild = (FrameLayout) this.getChildAt(0);
        // Once the first card reaches slot 1 while dragging right, the last card is moved to index
        // 0 and its tag is lowered by the child count, so it stands for an earlier item; a
        // negative tag hides it.
        if (dx > 0 && firstChild.getLeft() >= divLeft) {
            //把最后一个View移到第一个，重新赋值
            FrameLayout lastChild = (FrameLayout) this.getChildAt(this.getChildCount() - 1);
            ViewGroup.LayoutParams params = lastChild.getLayoutParams();
            this.removeViewInLayout(lastChild);
            this.addViewInLayout(lastChild, 0, params);
            int viewPosition = Integer.parseInt(lastChild.getTag().toString());
            int newPosition = viewPosition - childCount;
            lastChild.setTag(Integer.valueOf(newPosition));
            if (newPosition >= 0) {
                lastChild.setVisibility(View.VISIBLE);
                lastChild.getChildAt(0);
                throw null;
            } else {
                lastChild.setVisibility(View.INVISIBLE);
            }
        } else if (dx < 0 && firstChild.getLeft() <= positions.get(0)) {
            //手动移动，反向移动, 到0位置
            //将第（0）个view移动到最后
            View lastChild = this.getChildAt(0);
            ViewGroup.LayoutParams params = lastChild.getLayoutParams();
            this.removeViewInLayout(lastChild);
            this.addViewInLayout(lastChild, -1, params);
            int viewPosition = Integer.parseInt(lastChild.getTag().toString());
            int newPosition = viewPosition + childCount;
            lastChild.setTag(Integer.valueOf(newPosition));
            throw null;
        }

        // This is the fraction of a step the selected card will have moved after dx, clamped below
        // at 0: left 90 plus dx 151 minus slot 90, over itemStep 302, gives 0.5.
        float ratio = (float) (this.getChildAt(3)
                .getLeft() + dx - positions.get(3)) / (float) itemStep;
        float progress = ratio;
        if (ratio < 0.0F) {
            progress = 0.0F;
        }

        // Cards snap straight to their next slots only when the interpolated gap reaches slot 2,
        // about a full step, and a card is active; otherwise they interpolate.
        if (Math.round((positions.get(2) - positions.get(1))
                * progress) + positions.get(1) >= positions.get(2)
                && this.activeChild != null) {
            this.animator.cancel();
        } else {
            translateToEnd = false;
        }

        int i = 0;

        for (int k = childCount; i < k; ++i) {
            View child = this.getChildAt(i);
            int nextSlot = i + 1 < positions.size() ? positions.get(i + 1) : positions.get(i);
            if (translateToEnd) {
                child.offsetLeftAndRight(nextSlot - child.getLeft());
            } else if (child == this.activeChild) {
                child.offsetLeftAndRight(dx);
            } else {
                // A non-active card moves from its own slot toward the next one by progress: at
                // 0.5 the card at slot 4 (392) goes to 392 + round(230 * 0.5) = 507. The last slot
                // has no successor, so its card stays put, and the check below stops rounding from
                // carrying a card past the next slot.
                int newLeft = Math.round((nextSlot - positions.get(i)) * progress) + positions.get(i);
                //溢出处理
                if (i + 1 < positions.size() && newLeft >= positions.get(i + 1)) {
                    newLeft = positions.get(i + 1);
                }

                child.offsetLeftAndRight(newLeft - child.getLeft());
            }

            this.updateAlpha(child);
            this.updateScale(child);
        }

    }

    public float getAnimateValue() {
        return this.animateValue;
    }

    //拦截此 ViewGroup的事件
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The layout intercepts only a horizontal move beyond the touch slop that exceeds the
        // vertical distance. Once the mode is vertical, later moves in the same gesture are never
        // intercepted.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) ev.getX();
                this.downY = (int) ev.getY();
                this.lastX2 = ev.getX();
                this.interceptMode = TAP;
                if (this.animator != null) {
                    this.animator.cancel();
                }

                this.obtainVelocityTracker();
                this.velocityTracker.addMovement(ev);
                // DOWN returns false so children still get taps; onTouchEvent relies on the
                // tracker obtained here without a null check.
                this.activeChild = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (this.interceptMode == TAP) {
                    float distanceX = Math.abs(this.downX - ev.getX());
                    float distanceY = Math.abs(this.downY - ev.getY());
                    if (distanceX > distanceY && distanceX > (float) this.touchSlop) {
                        this.interceptMode = GESTURE_HORIZONTAL;
                        return true;
                    }

                    if (distanceY > distanceX && distanceY > (float) this.touchSlop) {
                        this.interceptMode = GESTURE_VERTICAL;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.recycleVelocityTracker();
                this.settle(ev.getX(), 0);
        }
        return false;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            int left =  positions.get(i);
            // Cards are centered vertically. The pivot at the left edge and vertical middle makes
            // scaling grow rightward and equally up and down, which the wider gap before slot 4
            // leaves room for.
            int top = (this.getMeasuredHeight() - this.childHeight) / 2;
            child.layout(left, top, this.childWidth + left, top + this.childHeight);
            child.setPivotX(0.0F);
            child.setPivotY((float) (this.childHeight / 2));
            this.updateScale(child);
            this.updateAlpha(child);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int measuredWidth = View.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);
        // (布局总宽度 - 左右padding - 间隔 * 8) / 显示的个数
        this.childWidth = (int) ((measuredWidth - this.getPaddingLeft() - this.getPaddingRight() - this.interval * 8) / displayCount);
        this.childHeight = (int) ((float) this.childWidth * this.sizeRatio);
        int measuredHeight = (int) ((float) this.childHeight * (1.0F + this.scaleStep) + (float) this.getPaddingTop() + (float) this.getPaddingBottom());
        this.setMeasuredDimension(measuredWidth, measuredHeight);

        // 第一次测量时计算各个View的位置
        if (this.positions.size() == 0) {
            //第一个 View
            this.positions.add(0);
            //第二个 View
            this.positions.add(this.interval);
            // 第三个View
            this.positions.add(this.interval * 2);
            // 第四个View（选中的View）
            int selectedLeft = this.interval * 3;
            this.positions.add(selectedLeft);
            // 第五个View，选中的View放大后的宽度 + interval
            int nextLeft = (int) (selectedLeft + this.childWidth * (1.0F + this.scaleStep) + this.interval);
            // Slots are computed only while the list is empty, so later measures at another width
            // keep the first table. With childWidth 200, interval 30 and scaleStep 0.36, the slots
            // are 0, 30, 60, 90, 392, 622, 852, 1082 and 1312, and itemStep is 302.
            this.positions.add(nextLeft);
            // 第六个View
            int left6 = this.childWidth + nextLeft + this.interval;
            this.positions.add(left6);
            // 第七个View
            int left7 = left6 + this.childWidth + this.interval;
            this.positions.add(left7);
            // 第八个View
            int left8 = left7 + this.childWidth + this.interval;
            this.positions.add(left8);
            // 第九个View
            int left9 = left8 + this.childWidth + this.interval;
            this.positions.add(left9);
            // 滑过个Item的距离，为位置[4]－位置[3]
            this.itemStep = nextLeft - selectedLeft;
        }

    }


    public boolean onTouchEvent(MotionEvent event) {

        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            //向左滑动，负数，向右滑动，正数,滑动多少距离确定了
            case MotionEvent.ACTION_MOVE:
                // lastX2 still holds the DOWN position when interception starts, so the first move
                // here includes the slop distance already travelled.
                float x = (int) event.getX();
                moveChildren((int) (x - lastX2));
                this.lastX2 = x;
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                VelocityTracker velocityTrackerTemp = velocityTracker;
                // Velocity is in pixels per second, capped at the system maximum fling velocity,
                // and positive means rightward.
                velocityTrackerTemp.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityX = (int) velocityTrackerTemp.getXVelocity();
                this.recycleVelocityTracker();
                //滚回此按钮对应的坐标
                this.settle(event.getX(), velocityX);
                break;
        }
        return true;
    }

    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // When a child takes over the gesture, this layout stops tracking it and releases its
        // tracker.
        if (disallowIntercept) {
            this.recycleVelocityTracker();
        }

        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }


    /**
     * 初始化
     */
    private void obtainVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
    }

    public void setAdapter(Adapter adapter) {

        // childWidth and childHeight are set only in onMeasure, so this call does nothing before
        // the first measure.
        if (this.childWidth > 0 && this.childHeight > 0) {
            //测量完成后才刷新
            this.refresh();

        }
    }

    public void setAnimateValue(float value) {
        // Moves all cards by the difference between the new value and the active card's left,
        // which needs activeChild set as settle does; a value of 241.6 with the card at 200 moves
        // them by 42.
        this.animateValue = value;
        //循环View 的移动
        this.moveChildren(Math.round(this.animateValue - (float) this.activeChild.getLeft()));
    }

}
