/*
 * Wraps another track and forwards almost every BaseTrack call to it, including geometry, hit
 * tests, thumb and move handling, time edits, drawing, selection, visibility and padding. A
 * subclass overrides only the calls it wants to change and inherits forwarding for the rest. The
 * getters read from partHolder, so the values the view sees come from the wrapped track, not from
 * the decorator's own inherited fields. setPart is the one forwarding method that also writes a
 * field of the decorator itself.
 */
package mobi.alriro.videotracks.tracks;

import android.graphics.Canvas;

import mobi.alriro.ffplayerlib.core.TimeRange;

public abstract class TrackDecorator extends BaseTrack {

    /**
     * This is the wrapped track that receives every forwarded call. The constructor doesn't check
     * it for null, so with a null holder any forwarded call throws NullPointerException.
     */
    protected BaseTrack partHolder;

    public TrackDecorator(BaseTrack partHolder) {
        this.partHolder = partHolder;
    }

    @Override
    public boolean contains(BaseTrack track) {
        // Containment is decided by the wrapped track, so a wrapped and an unwrapped track answer
        // the same way.
        return partHolder.contains(track);
    }

    @Override
    public void postLeftThumb(float mobileX) {
        partHolder.postLeftThumb(mobileX);
    }

    @Override
    public void postRightThumb(float mobileX) {
        partHolder.postRightThumb(mobileX);
    }

    @Override
    public void movePart(float mobileX, float mobileY) {
        partHolder.movePart(mobileX, mobileY);
    }

    @Override
    public synchronized void postLeftMobile(float offsetLeft) {
        partHolder.postLeftMobile(offsetLeft);
    }

    @Override
    public synchronized void postRightMobile(float offsetRight) {
        partHolder.postRightMobile(offsetRight);
    }

    @Override
    public synchronized void postTopMobile(float offsetTop) {
        partHolder.postTopMobile(offsetTop);
    }

    @Override
    public synchronized void postBottomMobile(float offsetBottom) {
        partHolder.postBottomMobile(offsetBottom);
    }

    @Override
    public void postCenterMobile(float offsetX, float offsetY) {
        partHolder.postCenterMobile(offsetX, offsetY);
    }

    @Override
    public synchronized void postLocationData(float leftX, float topY, float rightX, float bottomY) {
        partHolder.postLocationData(leftX, topY, rightX, bottomY);
    }

    @Override
    public double getValidTrackWidth() {
        return partHolder.getValidTrackWidth();
    }

    @Override
    public double getTrackWidth() {
        return partHolder.getTrackWidth();
    }

    @Override
    public void setTrackWidth(float trackWidth) {
        partHolder.setTrackWidth(trackWidth);
    }

    @Override
    public boolean selectTrackPart(float x, float y) {
        // Hit tests use the wrapped track's location and state, so touches land where the wrapped
        // track draws.
        return partHolder.selectTrackPart(x, y);
    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        return partHolder.selectLeftThumb(x, y);
    }

    @Override
    public boolean selectRightThumb(float x, float y) {
        return partHolder.selectRightThumb(x, y);
    }

    @Override
    public void setTopMobile(float mobileY) {
        partHolder.setTopMobile(mobileY);
    }

    @Override
    public void setBottomMoblie(float mobileY) {
        partHolder.setBottomMoblie(mobileY);
    }

    @Override
    public void changeStartTime(long currentTime) {
        partHolder.changeStartTime(currentTime);
    }

    @Override
    public void changeEndTime(long currentTime) {
        partHolder.changeEndTime(currentTime);
    }

    @Override
    public void draw(Canvas canvas) {
        partHolder.draw(canvas);
    }

    @Override
    public float getLeftPadding() {
        return partHolder.getLeftPadding();
    }

    @Override
    public float getRightPadding() {
        return partHolder.getRightPadding();
    }

    @Override
    public void setLeftPadding(float leftPadding) {
        partHolder.setLeftPadding(leftPadding);
    }

    @Override
    public void setRightPadding(float rightPadding) {
        partHolder.setRightPadding(rightPadding);
    }

    @Override
    public float getRightValue() {
        return partHolder.getRightValue();
    }

    @Override
    public float getLeftValue() {
        return partHolder.getLeftValue();
    }

    @Override
    public float getTopValue() {
        return partHolder.getTopValue();
    }

    @Override
    public float getBottomValue() {
        return partHolder.getBottomValue();
    }

    @Override
    public float getTrackHeight() {
        return partHolder.getTrackHeight();
    }

    @Override
    public boolean isSelect() {
        return partHolder.isSelect();
    }

    @Override
    public void setSelect(boolean select) {
        partHolder.setSelect(select);
    }

    @Override
    public float getPxTimeScale() {
        return partHolder.getPxTimeScale();
    }

    @Override
    public void setPxTimeScale(float pxTimeScale) {
        partHolder.setPxTimeScale(pxTimeScale);
    }

    @Override
    public boolean isMove() {
        return partHolder.isMove();
    }

    @Override
    public void setMove(boolean isMove) {
        partHolder.setMove(isMove);
    }

    @Override
    public void setMoveVertical(boolean isMove) {
        partHolder.setMoveVertical(isMove);
    }

    @Override
    public boolean isMoveVertical() {
        return partHolder.isMoveVertical();
    }

    @Override
    public boolean isVisible() {
        return partHolder.isVisible();
    }

    @Override
    public synchronized void setLocation(float startTime, float stopTime) {
        partHolder.setLocation(startTime, stopTime);
    }

    @Override
    public void setSmall(boolean small) {
        partHolder.setSmall(small);
    }

    @Override
    public boolean isSmall() {
        return partHolder.isSmall();
    }

    @Override
    public void setPart(TimeRange vp) {
        // part is stored here as well as in the wrapped track, so subclass code that reads the
        // inherited part field sees the same range.
        part = vp;
        partHolder.setPart(vp);
    }

    @Override
    public void setAlpha(int alpha) {
        partHolder.setAlpha(alpha);
    }

    @Override
    public void setVisibleRange(float startX, float stopX) {
        partHolder.setVisibleRange(startX, stopX);
    }

    @Override
    public TimeRange getPart() {
        return partHolder.getPart();
    }

    @Override
    public void setTotalTime(long totalTime) {
        partHolder.setTotalTime(totalTime);
    }

    @Override
    public void update() {
        partHolder.update();
    }

    @Override
    public synchronized void cancelShowOriPart() {
        partHolder.cancelShowOriPart();
    }
}
