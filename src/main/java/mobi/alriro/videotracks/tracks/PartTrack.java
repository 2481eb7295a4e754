/*
 * Draws a clip segment as a rounded body with optional content, and when selected adds white
 * thumbs, a border and tick marks. Sizes are converted from dp using VideoTrackConfig.context, so
 * that context must be set before construction. Every method that moves an edge through movePart,
 * the thumbs, the vertical posts or update calls updateDrawData, which rebuilds the thumb and
 * touch rectangles that the select methods test. setTopMobile, setBottomMoblie and setLocation do
 * not rebuild them, so update should follow. Time edits clamp the range so it never becomes
 * shorter than minDuration, and subclasses paint their own content through drawContent.
 */
package mobi.alriro.videotracks.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import mobi.alriro.videotracks.VideoTrackConfig;
import app.util.DensityUtil;

/**
 * 视频片段
 */
public abstract class PartTrack extends BaseTrack {

    protected Context context;

    /**
     * Body fill; its color is not set in this class, and its alpha is driven by setMove and
     * setAlpha.
     */
    protected Paint fillPaint;

    protected RectF bodyRect;

    /**
     * Receives the fill color at alpha 100 for the body while the segment is being moved.
     */
    protected Paint dimPaint;

    /**
     * Used only in small mode; its stroke width equals minVisibleWidth, and setAlpha caps its
     * alpha at 204.
     */
    protected Paint linePaint;

    protected Paint thumbPaint;

    protected Paint borderPaint;

    protected Paint tickPaint;

    /**
     * Location grown by 7dp on every side; selectTrackPart tests this instead of the raw
     * rectangle.
     */
    protected RectF partTouchRect;

    protected RectF leftThumbRect;

    protected RectF rightThumbRect;

    /**
     * Touch areas around the thumbs, grown 25dp on the outer side and 7dp on the inner side and
     * vertically.
     */
    protected RectF leftTouchRect;

    protected RectF rightTouchRect;

    //片段绘制的最小宽度
    protected float minVisibleWidth;

    //未选中时上下缩进的距离
    protected float selectedInset;
    /**
     * thumbWidth sizes both thumb rectangles; thumbIconSize is the length of the tick drawn inside
     * each thumb.
     */
    protected float thumbWidth;
    protected float thumbHeight;
    protected float thumbIconSize;

    /**
     * Kept separately from BaseTrack.isMove; isMove and setMove are overridden to use this flag.
     */
    protected boolean moving;

    /**
     * Smallest allowed gap between start and end time, enforced by changeStartTime and
     * changeEndTime.
     */
    protected long minDuration = 500l;

    /**
     * How far the left edge lies before the visible start, or 0 when it does not; set in
     * setVisibleRange.
     */
    protected float visibleOffset;

    public PartTrack() {
        context = VideoTrackConfig.context;
        // All dimensions below are pixel values derived from dp, so they scale with screen
        // density.
        trackHeight = DensityUtil.dpToPx(context, 32);
        selectedInset = DensityUtil.dpToPx(context, 1.5f);
        leftPadding = DensityUtil.dpToPx(context, 1);
        rightPadding = DensityUtil.dpToPx(context, 1);
        thumbWidth = DensityUtil.dpToPx(context, 14);
        thumbHeight = DensityUtil.dpToPx(context, 30);
        thumbIconSize = DensityUtil.dpToPx(context, 10);
        minVisibleWidth = DensityUtil.dpToPx(context, 6);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(DensityUtil.dpToPx(context, 1));

        bodyRect = new RectF();

        dimPaint = new Paint();
        dimPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setStrokeWidth(minVisibleWidth);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.WHITE);

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtil.dpToPx(context, 2));
        borderPaint.setColor(Color.WHITE);

        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeWidth(DensityUtil.dpToPx(context, 2));

        partTouchRect = new RectF();
        leftThumbRect = new RectF();
        rightThumbRect = new RectF();
        leftTouchRect = new RectF();
        rightTouchRect = new RectF();
    }

    /**
     * Rebuilds the thumb and touch rectangles from the current location; any method that moves an
     * edge must call it, or hit tests use stale areas.
     */
    private void updateDrawData() {
        float topOffset = location.top;
        float bottomOffset = location.bottom;
        float margin = DensityUtil.dpToPx(context, 1);
        float borderWidth = DensityUtil.dpToPx(context, 1);

        // At density 1 with leftPadding 1 and location from 100 to 300: layoutOffset is 2, the
        // left thumb spans 88 to 102 and the right thumb 298 to 312, each reaching 1dp above and
        // below the track.
        float layoutOffset = margin + leftPadding;
        float left = location.left - thumbWidth + layoutOffset;
        float right = location.right - layoutOffset;

        leftThumbRect.set(left, topOffset - borderWidth, left + thumbWidth, bottomOffset + borderWidth);
        rightThumbRect.set(right, topOffset - borderWidth, right + thumbWidth, bottomOffset + borderWidth);

        float xTouchOffset = DensityUtil.dpToPx(context, 25);
        float xRain = DensityUtil.dpToPx(context, 7);
        float yRain = DensityUtil.dpToPx(context, 7);
        float tRain = DensityUtil.dpToPx(context, 7);

        // The 25dp outer margin on each thumb touch area makes an edge drag easier to hit than the
        // thumb itself.
        partTouchRect.set(location.left - tRain, location.top - tRain, location.right + tRain, location.bottom + tRain);
        leftTouchRect.set(leftThumbRect.left - xTouchOffset, leftThumbRect.top - yRain, leftThumbRect.right + xRain, leftThumbRect.bottom + yRain);
        rightTouchRect.set(rightThumbRect.left - xRain, rightThumbRect.top - yRain, rightThumbRect.right + xTouchOffset, rightThumbRect.bottom + yRain);
    }


    /**
     * 画内容
     *
     * @param canvas 画布
     */
    protected void drawContent(Canvas canvas) {

    }

    @Override
    public void changeEndTime(long offset) {
        if (part != null) {
            final long startTime = part.getStartTime();
            // Clamps the new end so the part stays at least minDuration long; with start 1000 and
            // offset 1200 the end becomes 1500.
            if (offset - startTime < minDuration) {
                offset = startTime + minDuration;
            }

            part.setEndTime(offset);
        }
    }

    @Override
    public void changeStartTime(long offset) {
        if (part != null) {
            final long endTime = part.getEndTime();
            // Same clamp from the other side; with end 3000 and offset 2800 the start becomes
            // 2500.
            if (endTime - offset < minDuration) {
                offset = endTime - minDuration;
            }

            part.setStartTime(offset);
        }
    }

    @Override
    public boolean contains(BaseTrack track) {
        // Despite the names these are pixel edges; the test is an inclusive horizontal overlap, so
        // edges that only touch count as contained.
        double leftTime = location.left;
        double rightTime = location.right;
        double contractLeftTime = track.getLeftValue();
        double contractRightTime = track.getRightValue();

        return (leftTime <= contractLeftTime && contractLeftTime <= rightTime)
                || (leftTime <= contractRightTime && contractRightTime <= rightTime)
                || (contractLeftTime <= leftTime && rightTime <= contractRightTime);
    }

    @Override
    public void draw(Canvas canvas) {

        if (isSmall) {
            // Small mode draws a single line through the vertical middle, inset by the paddings;
            // toX is clamped so the line is never reversed.
            float top = location.top;
            float y = top + location.height() / 2;
            float fromX = location.left + leftPadding + 0;
            float toX = location.right - rightPadding - 0;
            if (toX < fromX) {
                toX = fromX;
            }
            canvas.drawLine(fromX, y, toX, y, linePaint);
        } else {
            if (moving) {
                //正在移动
                float fromX = location.left + leftPadding;
                float toX = location.right - rightPadding;
                // Keeps the body at least minVisibleWidth wide; fromX 100 and toX 103 with a
                // minimum of 6 gives toX 106.
                if (toX - minVisibleWidth < fromX) {
                    toX = fromX + minVisibleWidth;
                }
                dimPaint.setColor(fillPaint.getColor());
                // The alpha is set after setColor because setColor also replaces the alpha with
                // the one in the copied color.
                dimPaint.setAlpha(100);
                bodyRect.set(fromX, location.top, toX, location.bottom);
                float radius = DensityUtil.dpToPx(context, 2);

                canvas.drawRoundRect(bodyRect, radius, radius, dimPaint);
                drawContent(canvas);

                //设置画板透明度
                //因为接下来要画最上一层的选择标记，此时是否是选中的标记跟设置的其他透明度无关
                thumbPaint.setAlpha(0);
                borderPaint.setAlpha(0);
                tickPaint.setAlpha(0);
            } else {
                float fromX = location.left + leftPadding;
                float toX = location.right - rightPadding;

                if (toX - minVisibleWidth < fromX) {
                    toX = fromX + minVisibleWidth;
                }

                if (isSelect) {
                    //如果是选中状态的话 则绘制部件要包括Thumb按钮的大小
                    bodyRect.set(fromX, location.top, toX, location.bottom);
                } else {
                    // Unselected bodies are inset vertically by selectedInset on both sides.
                    bodyRect.set(fromX, location.top + selectedInset, toX, location.bottom - selectedInset);
                }

                float radius = DensityUtil.dpToPx(context, 2);
                canvas.drawRoundRect(bodyRect, radius, radius, fillPaint);
                //画内容
                drawContent(canvas);

                //设置画板透明度
                //因为接下来要画最上一层的选择标记 此时是否是选中的标记跟设置的其他透明度无关
                thumbPaint.setAlpha(255);
                borderPaint.setAlpha(255);
                tickPaint.setAlpha(255);
            }
        }

        // The selection marks are drawn last so they sit on top of the body and its content.
        if (isSelect) {
            float deltaX = 0;
            //显示抬头和屁股的thumb按钮
            RectF borderRect = new RectF(bodyRect.left - deltaX, bodyRect.top, bodyRect.right + deltaX, bodyRect.bottom);
            float radius = DensityUtil.dpToPx(context, 3);
            //绘制抬头部分的Thumb圆头部分
            canvas.drawRoundRect(leftThumbRect, radius, radius, thumbPaint);
            //绘制屁股部分的Thumb圆头部分
            canvas.drawRoundRect(rightThumbRect, radius, radius, thumbPaint);
            //绘制边框
            canvas.drawRoundRect(borderRect, 0, 0, borderPaint);

            // Each tick is centred horizontally in its thumb and centred vertically with a length
            // of thumbIconSize.
            float leftLineX = leftThumbRect.left + leftThumbRect.width() / 2;
            float leftLineY = leftThumbRect.top + (leftThumbRect.height() - thumbIconSize) / 2;
            //绘制抬头部分的Thumb圆头部分上的两条短线
            float rightLineX = rightThumbRect.left + rightThumbRect.width() / 2;
            float rightLineY = rightThumbRect.top + (rightThumbRect.height() - thumbIconSize) / 2;
            //画抬头部份的短线
            canvas.drawLine(leftLineX, leftLineY, leftLineX, leftLineY + thumbIconSize, tickPaint);
            //画屁股部份的短线
            canvas.drawLine(rightLineX, rightLineY, rightLineX, rightLineY + thumbIconSize, tickPaint);
        }
    }

    @Override
    public boolean isMove() {
        return moving;
    }

    @Override
    public void movePart(float dx, float dy) {
        // Only horizontal movement is applied; dy is ignored.
        location.left += dx;
        location.right += dx;
        updateDrawData();
    }

    @Override
    public void postBottomMobile(float y) {
        super.postBottomMobile(y);
        updateDrawData();
    }

    @Override
    public void postCenterMobile(float dx, float dy) {

    }

    @Override
    public void postLeftThumb(float dx) {
        // The whole delta is rejected, not clamped, when it would make left reach or pass right;
        // postRightThumb follows the same rule.
        if (location.left + dx < location.right) {
            location.left += dx;
            updateDrawData();
        }
    }

    @Override
    public void postRightThumb(float dx) {
        if (location.right + dx > location.left) {
            location.right += dx;
            updateDrawData();
        }
    }

    @Override
    public void postTopMobile(float y) {
        super.postTopMobile(y);
        updateDrawData();
    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        return leftTouchRect.contains(x, y);
    }

    @Override
    public boolean selectRightThumb(float x, float y) {
        return rightTouchRect.contains(x, y);
    }

    @Override
    public boolean selectTrackPart(float x, float y) {
        if (isSmall) {
            return false;
        }
        return partTouchRect.contains(x, y);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        // linePaint alpha is capped at 204: 255 gives 204 and 150 gives 150.
        if (alpha <= 204) {
            linePaint.setAlpha(alpha);
        } else {
            linePaint.setAlpha(204);
        }
        thumbPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        tickPaint.setAlpha(alpha);
    }

    @Override
    public void setBottomMoblie(float y) {
        // Places the track by its bottom edge using trackHeight; the touch rectangles are not
        // rebuilt here.
        location.bottom = y;
        location.top = y - trackHeight;
    }

    @Override
    public void setMove(boolean move) {
        // Fill alpha is 200 while moving and 255 otherwise; super is not called, so BaseTrack's
        // isMove field stays unchanged.
        this.moving = move;
        if (move) {
            fillPaint.setAlpha(200);
        } else {
            fillPaint.setAlpha(255);
        }
    }

    @Override
    public void setTopMobile(float y) {
        location.top = y;
        location.bottom = y + trackHeight;
    }

    @Override
    public void setVisibleRange(float start, float end) {
        // Example: visible start 500 and left edge 420 give a visibleOffset of 80.
        super.setVisibleRange(start, end);
        float left = getLeftValue();

        if (left < visibleStart) {
            visibleOffset = start - left;
        } else {
            visibleOffset = 0;
        }
    }

    @Override
    public void update() {
        // Recomputes the widths first, then rebuilds the draw and touch rectangles from the same
        // location.
        super.update();
        updateDrawData();
    }
}
