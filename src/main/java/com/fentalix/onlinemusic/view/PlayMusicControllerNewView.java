/*
 * Draws a horizontal audio range selector and turns drags of its two thumbs into start and end
 * times. onDraw recomputes the bar, the selection and the white progress geometry from the view
 * size. It also refreshes the enlarged touch rectangles that onTouchEvent hit-tests, so thumbs
 * only match touches after a draw. A drag moves one thumb within clamps, restarts the progress at
 * the left thumb and reports both ends to the listener as times. setTime resets the thumbs to the
 * full track and shows them, and setPlayProgress maps a time back to x.
 */
package com.fentalix.onlinemusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.utils.MusicSysConfig;

import app.util.DensityUtil;

/**
 * Coordinates are pixels; the usable track runs from operationWidth/2 to operationWidth/2 +
 * bgBarWidth, so a thumb centred at either end still fits inside the view.
 */
public class PlayMusicControllerNewView extends View {
    protected int mWidth;
    protected int mHeight;
    /**
     * Which thumb the current gesture drags, one of the CLICK_* values; ACTION_UP resets it to
     * CLICK_INVALID.
     */
    protected int mFlag = -1;
    /**
     * Set when the right thumb is pushed against the left one at the minimum gap; onDraw then
     * paints the right thumb over the left, and a press on the left thumb does not grab it.
     */
    protected boolean above;
    protected Paint mBgBarPaint;
    protected Paint mBarPaint;
    protected Paint mPlayBarPaint;
    protected Paint mButtonPaint;
    protected Rect thumbLeftRect;
    protected Rect thumbRightRect;
    protected Rect touchThumbLeftRect;
    protected Rect touchThumbRightRect;
    protected RectF bgBarRect;
    protected RectF selectRect;
    protected RectF playRect;
    //拖动游标的起始坐标
    protected float mLeftThumbX;
    protected float mRightThumbX;
    protected float mPlayThumbX;
    protected float mLeftThumbY;
    protected float mPlayThumbY;
    protected float mPlayEndX;
    protected float mPlayEndY;
    protected float mRightThumbY;
    //播放进度进度移动距离
    protected float mPlayDistance;
    //背景条宽度,即整个音频控制条的宽度
    protected float bgBarWidth;
    //背景条的颜色
    protected int bgBarColor = getResources().getColor(R.color.bar_bg);
    //选择条的颜色
    protected int barColor = getResources().getColor(R.color.bar);
    //背景条高度，同时也是选择条的高度，播放进度指示条的高度
    protected float barHeight = 5;
    //播放按钮图标的宽高
    protected float playSize = 16;
    //拖动游标图标的宽度
    protected float operationWidth = 16;
    protected float operationHeight;
    private float thumbTopMagin = 3;
    protected boolean showPlayThumb = true;
    protected Drawable left, right;
    //播放进度
    protected long playTime;
    protected long musicTime;
    /**
     * Largest allowed distance between the thumbs, set to bgBarWidth by the first draw and by
     * setTime; a drag that would exceed it shifts both thumbs together.
     */
    protected float mValidDistance;
    /**
     * Smallest gap between thumb centres, converted from dp to px in the constructor.
     */
    protected int minSize = 10;
    protected OnMusicPlayControllerListener listener;
    /**
     * 普通点击，无效点击
     */
    private static final int CLICK_INVALID = -1;
    /**
     * 单击左边游标
     */
    protected static final int CLICK_LEFT = 1;
    /**
     * 单击右边游标
     */
    protected static final int CLICK_RIGHT = 2;
    /**
     * 单击选择条
     */
    protected static final int CLICK_LINE = 3;
    /**
     * 单击播放按钮
     */
    protected static final int CLICK_PLAY = 0;
    /**
     * True until the first onDraw, which places the thumbs at both track ends once the real view
     * size is known.
     */
    protected boolean isCreate = true;

    public PlayMusicControllerNewView(Context context) {
        this(context, null);
    }

    public PlayMusicControllerNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayMusicControllerNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are declared in dp and converted to px here, before anything derived from them;
        // the thumb height is 1.6 times its width.
        barHeight = DensityUtil.dpToPx(context, barHeight);
        playSize = DensityUtil.dpToPx(context, playSize);
        operationWidth = DensityUtil.dpToPx(context, operationWidth);
        operationHeight = operationWidth * 1.6f;
        minSize = DensityUtil.dpToPx(context, minSize);
        thumbTopMagin = DensityUtil.dpToPx(context, thumbTopMagin);
        left = getResources().getDrawable(R.mipmap.img_mymusic_left);
        right = getResources().getDrawable(R.mipmap.img_mymusic_right);
        mPlayBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPlayBarPaint.setColor(Color.WHITE);
        mPlayBarPaint.setStyle(Paint.Style.FILL);
        mBgBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mButtonPaint.setColor(Color.WHITE);
        mBgBarPaint.setStyle(Paint.Style.FILL);
        mBarPaint.setStyle(Paint.Style.FILL);
        // Provisional positions only; the first onDraw replaces them using the measured width.
        mLeftThumbX = operationWidth / 2;
        mRightThumbX = mLeftThumbX + operationWidth / 2;
        thumbLeftRect = new Rect();
        thumbRightRect = new Rect();
        touchThumbLeftRect = new Rect();
        touchThumbRightRect = new Rect();
        bgBarRect = new RectF();
        playRect = new RectF();
        selectRect = new RectF();
    }

    //判断点击播放键
    private boolean touchPlay(MotionEvent event) {
        if (!showPlayThumb) {
            return false;
        }
        // The hit area extends playSize in each direction from the play button centre, so its side
        // is 2 × playSize.
        RectF rect = new RectF(mPlayThumbX - playSize, mPlayThumbY - playSize,
                mPlayThumbX + playSize, mPlayThumbY + playSize);
        return rect.contains(event.getX(), event.getY());
    }

    public int getBarColor() {
        return barColor;
    }

    public float getBarHeight() {
        return barHeight;
    }

    public int getBgBarColor() {
        return bgBarColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width, height and bgBarWidth are recomputed on each draw, so setTime, setPlayProgress
        // and the touch math use the values from the latest frame. Example: a 1048 px view with 48
        // px thumbs gives bgBarWidth 1000 and a track from 24 to 1024.
        mWidth = getWidth();
        mHeight = getHeight();
        bgBarWidth = mWidth - operationWidth;
        // In the isMymovie layout a thumb's top edge sits barHeight above the centre and the thumb
        // hangs down operationHeight; otherwise each thumb is a square centred on the bar. mHeight
        // / 2 is integer division.
        if (MusicSysConfig.isMymovie) {
            mLeftThumbY = mHeight / 2 - barHeight;
        } else {
            mLeftThumbY = mHeight / 2;
        }
        mRightThumbY = mLeftThumbY;
        if (isCreate) {
            mPlayThumbY = mLeftThumbY;
            mPlayEndY = mLeftThumbY;
            mLeftThumbX = operationWidth / 2;
            mValidDistance = bgBarWidth;
            mRightThumbX = mLeftThumbX + bgBarWidth;
            isCreate = false;
        }
        if (MusicSysConfig.isMymovie) {
            thumbLeftRect.set((int) (mLeftThumbX - operationWidth / 2), (int) mLeftThumbY, (int) (mLeftThumbX + operationWidth / 2), (int) (mLeftThumbY + operationHeight));
            thumbRightRect.set((int) (mRightThumbX - operationWidth / 2), (int) mRightThumbY, (int) (mRightThumbX + operationWidth / 2), (int) (mRightThumbY + operationHeight));
        } else {
            thumbLeftRect.set((int) (mLeftThumbX - operationWidth / 2), (int) (mLeftThumbY - operationWidth / 2), (int) (mLeftThumbX + operationWidth / 2), (int) (mLeftThumbY + operationWidth / 2));
            thumbRightRect.set((int) (mRightThumbX - operationWidth / 2), (int) (mRightThumbY - operationWidth / 2), (int) (mRightThumbX + operationWidth / 2), (int) (mRightThumbY + operationWidth / 2));
        }
        // The touch rectangles are the thumb bounds grown by 5 dp on every side, so a press
        // slightly outside a drawn thumb still grabs it.
        int popsize = DensityUtil.dpToPx(getContext(), 5);
        //        扩大游标的点击区域
        touchThumbLeftRect.set(thumbLeftRect.left - popsize, thumbLeftRect.top - popsize,
                thumbLeftRect.right + popsize, thumbLeftRect.bottom + popsize);
        touchThumbRightRect.set(thumbRightRect.left - popsize, thumbRightRect.top - popsize,
                thumbRightRect.right + popsize, thumbRightRect.bottom + popsize);
        //设置颜色
        mBgBarPaint.setColor(bgBarColor);
        mBarPaint.setColor(barColor);

        //画背景条
        bgBarRect.set(operationWidth / 2, mHeight / 2f - barHeight / 2, mWidth - operationWidth / 2, mHeight / 2f + barHeight / 2);
        canvas.drawRoundRect(bgBarRect, barHeight / 2, barHeight / 2, mBgBarPaint);
        //画选择部分长条
        selectRect.set(mLeftThumbX, mHeight / 2f - barHeight / 2, mRightThumbX, mHeight / 2f + barHeight / 2);
        canvas.drawRoundRect(selectRect, barHeight / 2, barHeight / 2, mBarPaint);
        // The progress bar runs from the left thumb to mPlayDistance and is 1 px taller than the
        // bar on each side, so it shows over the selection.
        mPlayEndX = mPlayDistance;
        playRect.set(mLeftThumbX, mHeight / 2f - barHeight / 2 - 1, mPlayEndX, mHeight / 2f + barHeight / 2 + 1);
        //画播放条
        canvas.drawRoundRect(playRect, barHeight / 2, barHeight / 2, mPlayBarPaint);

        // Thumbs are painted only after setTime has cleared showPlayThumb. Paint order decides
        // overlap: while above is set, the right thumb is painted last and so lies on top.
        if (!showPlayThumb) {
            if (above) {
                left.setBounds(thumbLeftRect);
                left.draw(canvas);
                right.setBounds(thumbRightRect);
                right.draw(canvas);
            } else {
                right.setBounds(thumbRightRect);
                right.draw(canvas);
                left.setBounds(thumbLeftRect);
                left.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN, even off the thumbs, keeps this gesture's later MOVE and
        // UP events coming to this view.
        boolean handle = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = Math.round(event.getX()), y = Math.round(event.getY());
                //判断是否按下左右游标
                if (touchThumbLeftRect.contains(x, y)) {
                    // While above is set, a press here does not select the left thumb, but the
                    // listener is still told a scroll begins; because of the else-if, the right
                    // thumb is not checked either.
                    if (!above) {
                        mFlag = CLICK_LEFT;
                    }
                    if (listener != null) {
                        listener.onScrollPlayBefore();
                    }
                } else if (touchThumbRightRect.contains(x, y)) {
                    // Grabbing the right thumb first snaps the progress bar back to the left
                    // thumb.
                    mPlayDistance = mLeftThumbX;
                    mFlag = CLICK_RIGHT;
                    if (listener != null) {
                        listener.onScrollPlayBefore();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Left drag: at or before the track start the thumb clamps to operationWidth/2.
                // While the gap stays under mValidDistance, it follows the finger but stops
                // minSize short of the right thumb; otherwise both thumbs move and keep that gap.
                // Example: right at 1024, minSize 30, finger at 1010 gives left 994.
                if (mFlag == CLICK_LEFT) {
                    if (event.getX() <= operationWidth / 2) {
                        mLeftThumbX = operationWidth / 2;
                    } else if (mRightThumbX - event.getX() < mValidDistance || event.getX() < operationWidth / 2) {
                        if ((event.getX() >= (mRightThumbX - minSize))) {
                            mLeftThumbX = (mRightThumbX - minSize);
                        } else {
                            mLeftThumbX = event.getX();
                        }
                    } else {
                        mRightThumbX = event.getX() + mValidDistance;
                        mLeftThumbX = event.getX();
                    }
                    mPlayDistance = mLeftThumbX;
                    if (listener != null) {
                        // Time = (x − operationWidth/2) / bgBarWidth × musicTime. Example:
                        // bgBarWidth 1000, left thumb at 274 and musicTime 180000 give a start of
                        // 250/1000 × 180000 = 45000; the long cast truncates.
                        listener.onStartTime((long) ((mPlayDistance - operationWidth / 2) / bgBarWidth * musicTime));
                        listener.onEndTime((long) ((mRightThumbX - operationWidth / 2) / bgBarWidth * musicTime));
                    }
                    updateView();
                } else if (mFlag == CLICK_RIGHT) {
                    // Right drag: the thumb can't come closer than minSize to the left thumb, and
                    // then sets above. It clamps at the track end and follows the finger while the
                    // gap is under mValidDistance; beyond that it pulls the left thumb along at
                    // mValidDistance behind.
                    if (event.getX() <= mLeftThumbX + minSize) {
                        mRightThumbX = mLeftThumbX + minSize;
                        above = true;
                    } else if (event.getX() >= bgBarWidth + operationWidth / 2) {
                        mRightThumbX = bgBarWidth + operationWidth / 2;
                        above = false;
                    } else if (event.getX() - mLeftThumbX < mValidDistance || event.getX() > bgBarWidth + operationWidth / 2) {
                        mRightThumbX = (event.getX());
                        above = false;
                    } else {
                        mRightThumbX = event.getX();
                        mLeftThumbX = event.getX() - mValidDistance;
                        above = false;
                    }
                    // Each move restarts the progress bar at the left thumb.
                    mPlayDistance = mLeftThumbX;
                    if (listener != null) {
                        listener.onStartTime((long) ((mPlayDistance - operationWidth / 2) / bgBarWidth * musicTime));
                        listener.onEndTime((long) ((mRightThumbX - operationWidth / 2) / bgBarWidth * musicTime));
                    }
                    updateView();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a gesture that actually grabbed a thumb reports the end of scrolling.
                if (mFlag == CLICK_LEFT || mFlag == CLICK_RIGHT) {
                    if (listener != null) {
                        listener.onScrollPlayAfter();
                    }
                }
                mFlag = CLICK_INVALID;
                updateView();
            // ACTION_UP has no break and continues into default, so it returns false like any
            // unlisted action.
            default:
                handle = false;
                break;

        }
        return handle;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    /**
     * 更新播放进度
     *
     * @param playTime 播放时间
     */
    public void setPlayProgress(long playTime) {
        // Inverse of the drag mapping: 45000 of 180000 over 1000 px gives 250 + 24 = 274. This is
        // float division, so while musicTime is zero the result is Infinity or NaN.
        mPlayDistance = ((float) playTime) / musicTime * (bgBarWidth) + operationWidth / 2;
        updateView();
    }

    /**
     * Takes pixels, not dp. Like the colour setters, it invalidates nothing, so the change shows
     * on the next draw.
     */
    public void setBarHeight(float barHeight) {
        this.barHeight = barHeight;
    }

    public void setBgBarColor(int bgBarColor) {
        this.bgBarColor = bgBarColor;
    }

    public void setOnMusicPlayControllerListener(OnMusicPlayControllerListener listener) {
        this.listener = listener;
    }

    /**
     * 设置总时间
     */
    public void setTime(long time) {
        // Resets the selection to the whole track and switches from the play button to the two
        // thumbs. It reads mHeight and bgBarWidth from the latest onDraw, so before a first draw
        // both are zero, and the first draw's isCreate branch sets the thumbs again.
        this.musicTime = time;
        showPlayThumb = false;
        mLeftThumbY = mHeight / 2 - barHeight;
        mRightThumbY = mLeftThumbY;
        mPlayThumbY = mLeftThumbY;
        mPlayEndY = mLeftThumbY;
        mLeftThumbX = operationWidth / 2;
        mValidDistance = bgBarWidth;
        mRightThumbX = mLeftThumbX + bgBarWidth;
        Log.i("mLeftThumbX", "setTime: " + mValidDistance);
        updateView();
    }

    public boolean touchLine(MotionEvent event) {
        // True when the touch lies on the selection between the thumbs' inner edges, within
        // operationHeight centred on the thumbs' y.
        RectF rect = new RectF(mLeftThumbX + operationWidth / 2, mLeftThumbY - operationHeight / 2,
                mRightThumbX - operationWidth / 2, mLeftThumbY + operationHeight / 2);
        return rect.contains(event.getX(), event.getY());
    }

    /**
     * 刷新，主线程和子线程均可用
     */
    public void updateView() {
        // invalidate may only be called on the UI thread; from other threads, postInvalidate
        // queues the redraw onto it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Raised from onTouchEvent: onScrollPlayBefore on a thumb press, start and end times on every
     * move of a grabbed thumb, and onScrollPlayAfter at ACTION_UP.
     */
    public interface OnMusicPlayControllerListener {
        /**
         * 开始滑动时候调用
         */
        void onScrollPlayBefore();

        /**
         * 当滑动改变时播放进度
         */
        void onScrollChangePlayTime(long playTime);

        /**
         * 滑动完成之后调用
         */
        void onScrollPlayAfter();

        /**
         * 开始点
         */
        void onStartTime(long startTime);

        /**
         * 结束点
         */
        void onEndTime(long endTime);
    }
}
