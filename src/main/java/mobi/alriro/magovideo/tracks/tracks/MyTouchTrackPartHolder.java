/*
 * Draws and hit-tests one timed part on a track as a rounded body with a draggable thumb on each
 * side. Its geometry lives in location, and updateDrawData derives the thumb rectangles and larger
 * touch rectangles from it. Every change to location must therefore be followed by updateDrawData
 * before draw or the select* methods read those rectangles; the post* methods and update() do
 * this. Dragging a thumb moves only location, while changeStartTime and changeEndTime write times
 * into a VideoSticker part and keep its span at least minTotalTime long.
 */
package mobi.alriro.magovideo.tracks.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.videotracks.VideoTrackConfig;
import mobi.alriro.videotracks.tracks.BaseTrack;

import app.util.DensityUtil;

public class MyTouchTrackPartHolder extends BaseTrack {
    protected Context context = VideoTrackConfig.context;
    protected float iconLeftMagin;
    protected Paint paint;
    protected Paint smallPaint;
    protected Paint selectPaint;
    /**
     * Shortest allowed gap between start and end time, in the same units as the VideoSticker
     * times; both time setters clamp to it.
     */
    protected long minTotalTime = 500;

    protected float thumbWidth;
    protected float thumbHeight;
    protected RectF leftThumbRect;
    protected RectF rightThumbRect;
    protected Paint thumbPaint;
    protected float smallHeight;
    protected Paint thumbLinePaint;
    protected float thumbLineHeight;
    protected float thumbRound;
    protected RectF partTouchRect;
    protected RectF leftTouchRect;
    protected RectF rightTouchRect;
    int offset = 2;
    protected RectF drawPartRect;

    public MyTouchTrackPartHolder() {
        trackHeight = DensityUtil.dpToPx(context, 28);
        leftPadding = DensityUtil.dpToPx(context, 1f);
        rightPadding = DensityUtil.dpToPx(context, 1f);
        thumbWidth = DensityUtil.dpToPx(context, 14);
        thumbHeight = DensityUtil.dpToPx(context, 30);
        thumbLineHeight = DensityUtil.dpToPx(context, 10);
        smallHeight = DensityUtil.dpToPx(context, 6);
        thumbRound = DensityUtil.dpToPx(context, 2);
        // Reads the field's initial 2 as dp and overwrites it with the pixel value; draw widens
        // the body by this much past both padded edges.
        offset = DensityUtil.dpToPx(context, offset);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DensityUtil.dpToPx(context, 1f));

        drawPartRect = new RectF();

        smallPaint = new Paint();
        smallPaint.setStrokeWidth(smallHeight);
        smallPaint.setStyle(Paint.Style.FILL);
        smallPaint.setColor(0xffffffff);

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(0xffffffff);

        selectPaint = new Paint();
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(DensityUtil.dpToPx(context, 2));
        selectPaint.setColor(0xffffffff);

        thumbLinePaint = new Paint();
        thumbLinePaint.setStyle(Paint.Style.FILL);
        thumbLinePaint.setStrokeCap(Paint.Cap.ROUND);
        thumbLinePaint.setStrokeWidth(DensityUtil.dpToPx(context, 2));

        partTouchRect = new RectF();
        leftThumbRect = new RectF();
        rightThumbRect = new RectF();
        leftTouchRect = new RectF();
        rightTouchRect = new RectF();
    }


    /**
     * Rebuilds the thumb and touch rectangles from location and the paddings alone, so it must run
     * after every change to location.
     */
    private void updateDrawData() {
        float starty = location.top;
        float endy = location.bottom;
        float midLeft = leftPadding + DensityUtil.dpToPx(context, 1);
        float trackLeft = location.left + midLeft;
        float trackRight = location.right - midLeft;

        // Reduces to [trackLeft - thumbWidth, trackLeft] over the full track height, so the thumb
        // sits mostly outside the left edge: with thumbWidth 42 px and midLeft 6 px it spans
        // location.left - 36 to location.left + 6.
        leftThumbRect.set(trackLeft - thumbWidth, starty,
                trackLeft - thumbWidth + thumbWidth, endy);

        rightThumbRect.set(trackRight, starty,
                trackRight + thumbWidth, endy);

        float ltouchRight = DensityUtil.dpToPx(context, 25);//touch区域比绘制区域的偏移
        float ltouchLeft = DensityUtil.dpToPx(context, 7);//touch区域比绘制区域的偏移
        float tTouchRight = DensityUtil.dpToPx(context, 7);//touch区域比绘制区域的偏移
        float tTouchLeft = DensityUtil.dpToPx(context, 7);//touch区域比绘制区域的偏移
        float midTouchLeft = DensityUtil.dpToPx(context, 7);//touch区域比绘制区域的偏移

        // The body's touch area is location grown by 7dp on every side, so taps slightly off the
        // body still select it.
        partTouchRect.set(location.left - midTouchLeft, location.top - midTouchLeft,
                location.right + midTouchLeft,
                location.bottom + midTouchLeft);

        // Each thumb's touch area reaches 25dp further outward (left here, right for the right
        // thumb) and 7dp on its other three sides, giving a wide outward grab zone.
        leftTouchRect.set(leftThumbRect.left - ltouchRight, leftThumbRect.top - ltouchLeft,
                leftThumbRect.right + ltouchLeft,
                leftThumbRect.bottom + ltouchLeft);

        rightTouchRect.set(rightThumbRect.left - ltouchLeft, rightThumbRect.top - tTouchLeft,
                rightThumbRect.right + ltouchRight,
                rightThumbRect.bottom + tTouchRight);

    }

    @Override
    public void changeStartTime(long startTime) {
        if (part instanceof VideoSticker) {
            VideoSticker timePart = ((VideoSticker) part);
            long endTime = timePart.getEndTime();
            if (endTime - startTime < minTotalTime) {
                startTime = endTime - minTotalTime;
            }
            timePart.setStartTime(startTime);
        }
    }

    @Override
    public void changeEndTime(long endTime) {
        if (part instanceof VideoSticker) {
            VideoSticker timePart = ((VideoSticker) part);
            long startTime = timePart.getStartTime();
            if (endTime - startTime < minTotalTime) {
                endTime = startTime + minTotalTime;
            }
            timePart.setEndTime(endTime);
        }
    }

    @Override
    public void movePart(float translateX, float translateY) {

    }

    @Override
    public void postLeftThumb(float translateX) {
        if (location.left + translateX < location.right) {
            location.left += translateX;
            updateDrawData();
        }
    }

    @Override
    public void postRightThumb(float translateX) {
        if (location.right + translateX > location.left) {
            location.right += translateX;
            updateDrawData();
        }
    }

    @Override
    public void postCenterMobile(float translateX, float translateY) {

    }


    @Override
    public void postTopMobile(float y) {
        // The base class moves location first; the rectangles are then rebuilt from the new
        // position.
        super.postTopMobile(y);
        updateDrawData();
    }

    @Override
    public void postBottomMobile(float y) {
        super.postBottomMobile(y);
        updateDrawData();
    }

    @Override
    public void setTopMobile(float y) {
        location.top = y;
        location.bottom = y + trackHeight;
    }

    @Override
    public void setBottomMoblie(float y) {
        location.bottom = y;
        location.top = y - trackHeight;
    }



    @Override
    public void draw(Canvas canvas) {
        //小图标的绘制，片段太小，需要用小图标填充
        if (isSmall) {
            // smallPaint's stroke width is smallHeight, so this horizontal line at mid-height
            // renders as a bar that thick; clamping drawXEnd keeps the line from running backwards
            // when the paddings exceed the width.
            float drawY = location.top + location.height() / 2;
            float drawX = location.left + 0 + leftPadding;
            float drawXEnd = location.right - rightPadding - 0;
            if (drawXEnd < drawX) {
                drawXEnd = drawX;
            }
            canvas.drawLine(drawX, drawY, drawXEnd, drawY, smallPaint);
        } else {//片段不适合填充小图标
            float drawX = location.left + leftPadding;
            float drawXEnd = location.right - rightPadding;
            // Gives the body a minimum width of smallHeight before offset is added: with paddings
            // of 3 px, smallHeight 18 px and location 100..110, drawX is 103, drawXEnd 107 is
            // raised to 121, and at offset 6 px the rectangle spans 97..127.
            if (drawXEnd - smallHeight < drawX) {
                drawXEnd = drawX + smallHeight;
            }
            drawPartRect.set(drawX - offset, location.top, drawXEnd + offset, location.bottom);
            float round = DensityUtil.dpToPx(context, 2);
            canvas.drawRoundRect(drawPartRect, round, round, paint);
        }
        if (isSelect) {
            float selectLeft = 0f;
            float selectRight = 0f;
            RectF selectRect = new RectF(drawPartRect.left - selectLeft,
                    drawPartRect.top, drawPartRect.right + selectRight,
                    drawPartRect.bottom);

            // Thumbs use the rectangles from the last updateDrawData, so they follow location
            // rather than the widened body.
            canvas.drawRoundRect(leftThumbRect, thumbRound, thumbRound, thumbPaint);
            canvas.drawRoundRect(rightThumbRect, thumbRound, thumbRound, thumbPaint);

            //画出把手
            float leftx = leftThumbRect.left + leftThumbRect.width() / 2;
            // Each grip is a vertical line of thumbLineHeight centred in its thumb: a 90 px thumb
            // with a 30 px line runs from 30 to 60 px below the thumb's top.
            float startleftY = leftThumbRect.top + (leftThumbRect.height() - thumbLineHeight) / 2;
            float endleftY = startleftY + thumbLineHeight;

            float rightx = rightThumbRect.left + rightThumbRect.width() / 2;
            float startRightY = rightThumbRect.top + (rightThumbRect.height() - thumbLineHeight) / 2;
            float endRightY = startRightY + thumbLineHeight;

            canvas.drawLine(leftx, startleftY, leftx, endleftY, thumbLinePaint);
            canvas.drawLine(rightx, startRightY, rightx, endRightY, thumbLinePaint);
        }
    }

    @Override
    public boolean selectTrackPart(float x, float y) {
        // A small part can only be grabbed by its thumbs, never by its body.
        if (isSmall) {
            return false;
        }
        return partTouchRect.contains(x, y);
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
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // smallPaint takes the new alpha only for values up to 204; above that it keeps whatever
        // alpha it had.
        if (!(alpha > 204)) {
            smallPaint.setAlpha(alpha);
        }
        thumbPaint.setAlpha(alpha);
        selectPaint.setAlpha(alpha);
        thumbLinePaint.setAlpha(alpha);
    }

    @Override
    public void setVisibleRange(float start, float end) {
        super.setVisibleRange(start, end);
        float start2 = getLeftValue();
        if (start2 < visibleStart) {
            iconLeftMagin = start - start2;
        } else {
            iconLeftMagin = 0;
        }
    }

    @Override
    public boolean contains(BaseTrack track) {
        double leftMax = location.left - leftPadding;
        double rightMin = location.right + rightPadding;
        double rightMax = track.getLeftValue();
        double leftMin = track.getRightValue();
        return (leftMax <= rightMax && rightMax <= rightMin) ||
                (leftMax <= leftMin && leftMin <= rightMin) ||
                (rightMax <= leftMax && rightMin <= leftMin);
    }

    @Override
    public void update() {
        super.update();
        updateDrawData();
    }

}
