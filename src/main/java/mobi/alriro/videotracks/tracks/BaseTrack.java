/*
 * Holds the shared geometry and state of one timeline track: its rectangle on the canvas,
 * paddings, pixel widths, time range and selection, move and small flags. Subclasses supply
 * drawing, hit tests on thumbs and time edits, while this class moves the rectangle by deltas and
 * derives visibility and widths from it. The post methods and setLocation change `location` under
 * the track's lock, but the plain setters and getters do not lock. `update` reads `part` and
 * `location` together, so it should run after the rectangle or time range changes.
 */
package mobi.alriro.videotracks.tracks;

import android.graphics.Canvas;
import android.graphics.RectF;

import mobi.alriro.ffplayerlib.core.TimeRange;

/**
 * 轨道基类
 */
public abstract class BaseTrack {
    //画布上显示的位置
    protected RectF location;
    //是否在可见范围内
    protected boolean isVisible;
    //左边缩进
    protected float leftPadding;
    //右边缩进
    protected float rightPadding;

    /**
     * Last range passed to setVisibleRange, in the same x units as `location`; subclasses read
     * these after calling the super method.
     */
    protected float visibleStart;
    protected float visibleEnd;
    //当前轨道显示的位置宽度
    protected double trackWidth;
    /**
     * Set by subclasses; their setTopMobile and setBottomMoblie use it to place the bottom or top
     * edge.
     */
    protected float trackHeight;
    //片段有效的显示的长度
    protected double validTrackWidth;
    //是否在移动
    protected boolean isMove;
    //是否上下移动
    protected boolean isMoveVertical = true;
    //以像素位长度来对应的时间
    protected float pxTimeScale;
    /**
     * Set directly or recomputed by update as the part's duration (end minus start).
     */
    protected long totalTime;
    protected boolean isSmall = false;
    /**
     * Time range of the track; while null, update leaves the widths and totalTime unchanged.
     */
    protected TimeRange part;
    protected boolean isSelect;

    public BaseTrack() {
        // Created empty, all edges zero, so the edge getters work before the track is first
        // positioned.
        location = new RectF();
    }

    public synchronized void cancelShowOriPart() {

    }

    public abstract void changeEndTime(long changeEndL);

    public abstract void changeStartTime(long changeStartL);

    public abstract boolean contains(BaseTrack track);

    public abstract void draw(Canvas canvas);

    public float getBottomValue() {
        return location.bottom;
    }

    public float getLeftPadding() {
        return leftPadding;
    }

    public float getLeftValue() {
        return location.left;
    }

    public TimeRange getPart() {
        return part;
    }

    public float getPxTimeScale() {
        return pxTimeScale;
    }

    public float getRightPadding() {
        return rightPadding;
    }

    public float getRightValue() {
        return location.right;
    }

    public float getTopValue() {
        return location.top;
    }

    public float getTrackHeight() {
        return trackHeight;
    }

    public double getTrackWidth() {
        return trackWidth;
    }

    public double getValidTrackWidth() {
        return validTrackWidth;
    }

    public boolean isMove() {
        return isMove;
    }

    public boolean isMoveVertical() {
        return isMoveVertical;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isSmall() {
        return isSmall;
    }

    public boolean isVisible() {
        return isVisible;
    }


    public abstract void movePart(float dx, float dy);

    /**
     * Adds y to both vertical edges, so positive y moves the track down on the canvas and its
     * height stays the same; postTopMobile is the mirror and subtracts y.
     */
    public synchronized void postBottomMobile(float y) {
        //上下移动时分左右上下
        //上下移不用改数据只改位置
        location.top += y;
        location.bottom += y;
    }

    public abstract void postCenterMobile(float dx, float dy);

    /**
     * Subtracts dx from both horizontal edges, so a positive dx shifts the track left without
     * resizing it; postRightMobile adds dx instead.
     */
    public synchronized void postLeftMobile(float dx) {
        location.left -= dx;
        location.right -= dx;
    }

    public abstract void postLeftThumb(float dx);

    /**
     * Each argument is a delta added to its own edge, so unequal left and right values resize the
     * rectangle instead of moving it.
     */
    public synchronized void postLocationData(float leftL, float topL, float rightL, float bottomL) {
        location.left += leftL;
        location.right += rightL;
        location.top += topL;
        location.bottom += bottomL;
    }

    public synchronized void postRightMobile(float dx) {
        location.left += dx;
        location.right += dx;
    }

    public abstract void postRightThumb(float dx);

    public synchronized void postTopMobile(float y) {
        //上下移动时分左右上下
        //上下移不用改数据只改位置
        location.top -= y;
        location.bottom -= y;
    }

    public abstract boolean selectLeftThumb(float x, float y);

    public abstract boolean selectRightThumb(float x, float y);

    public boolean selectTrackPart(float x, float y) {
        // Small tracks can never be picked; otherwise the hit test is RectF.contains on the raw
        // rectangle, which includes left and top but excludes right and bottom.
        if (isSmall) {
            return false;
        }

        return location.contains(x, y);
    }

    public abstract void setAlpha(int alpha);

    public abstract void setBottomMoblie(float y);

    public void setLeftPadding(float leftPadding) {
        this.leftPadding = leftPadding;
    }

    /**
     * Only the horizontal edges are replaced; the vertical position is kept.
     */
    public synchronized void setLocation(float left, float right) {
        location.left = left;
        location.right = right;
    }

    public void setMove(boolean move) {
        isMove = move;
    }

    public void setMoveVertical(boolean moveVertical) {
        isMoveVertical = moveVertical;
    }

    public void setPart(TimeRange part) {
        this.part = part;
    }

    public void setPxTimeScale(float pxTimeScale) {
        this.pxTimeScale = pxTimeScale;
    }

    public void setRightPadding(float rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSmall(boolean small) {
        isSmall = small;
    }

    public abstract void setTopMobile(float y);

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setTrackWidth(float trackWidth) {
        this.trackWidth = trackWidth;
    }

    /**
     * A track is visible when either edge lies in (start, end], or when it covers the whole range:
     * its left edge at or before start and its right edge past end.
     */
    public void setVisibleRange(float start, float end) {
        // The range is stored before the test so a subclass can read visibleStart and visibleEnd
        // right after calling this method.
        visibleStart = start;
        visibleEnd = end;

        float left = getLeftValue();
        float right = getRightValue();

        //左右值在屏幕上时或者是屏幕的左右值时为显示
        if ((visibleStart < left && left <= visibleEnd) || (visibleStart < right && right <= visibleEnd)
                || (left <= visibleStart && visibleEnd < right)) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    public void update() {
        if (part != null) {
            // With a 200 px wide rectangle and paddings of 3 each, validTrackWidth becomes 200 and
            // trackWidth 206.
            totalTime = part.getEndTime() - part.getStartTime();
            validTrackWidth = location.width();
            trackWidth = validTrackWidth + leftPadding + rightPadding;
        }
    }
}
