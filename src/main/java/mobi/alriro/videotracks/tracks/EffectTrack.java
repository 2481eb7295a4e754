/*
 * Draws a sound-effect part as a short track. Full size, it is a filled body at least
 * minVisibleWidth wide; in small mode it is a single line. While selected, image thumbs are drawn
 * in place of the base border and thumbs, which the constructor makes transparent. Start and end
 * edits apply only to AudioPart parts and are clamped so the part never gets shorter than
 * minDuration. Thumb hit tests use only the thumb rectangles; setAlpha does nothing and setSelect
 * sets only the flag.
 */
package mobi.alriro.videotracks.tracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.util.DensityUtil;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.videotracks.R;
import mobi.alriro.videotracks.VideoTrackConfig;

/**
 * 音效轨道
 */
public class EffectTrack extends PartTrack {

    /**
     * Drawn at leftThumbRect, and rightThumb at rightThumbRect, only while the track is selected.
     */
    private Drawable leftThumb;

    private Drawable rightThumb;

    /**
     * 画笔
     */
    protected Paint bodyPaint;

    public EffectTrack() {
        super();
        trackHeight = VideoTrackConfig.getSmallTrackHeight();

        bodyPaint = new Paint();
        bodyPaint.setStyle(Paint.Style.FILL);
        bodyPaint.setStrokeWidth(DensityUtil.dpToPx(context, 1));

        bodyPaint.setColor(Color.parseColor("#B2FFCF9D"));

        tickPaint.setColor(Color.parseColor("#0070c6ff"));
        linePaint.setColor(Color.parseColor("#00FFA8A8"));

        // Fully transparent, which hides the base border and thumbs. The drawables below are
        // drawn in their place.
        borderPaint.setColor(Color.TRANSPARENT);
        thumbPaint.setColor(Color.TRANSPARENT);

        leftThumb = context.getResources().getDrawable(R.mipmap.img_effect_select_left);
        rightThumb = context.getResources().getDrawable(R.mipmap.img_effect_select_right);
    }

    @Override
    public void changeEndTime(long endTime) {
        // Parts that are not AudioPart ignore end-time changes.
        if (part instanceof AudioPart) {
            AudioPart ap = (AudioPart) part;
            long time = endTime;
            long minTime = minDuration;
            // 时长不能小于最小时长
            if (time - ap.getStartTime() < minTime) {
                // Moves the end out to keep the minimum: start 1000, minDuration 500 and a
                // requested end of 1200 give 1500.
                time = ap.getStartTime() + minTime;
            }
            ap.setEndTime(time);
        }
    }

    @Override
    public void changeStartTime(long startTime) {
        if (part instanceof AudioPart) {
            AudioPart ap = (AudioPart) part;
            long time = startTime;
            long minTime = minDuration;
            // 时长不能小于最小时长
            if (ap.getEndTime() - startTime < minTime) {
                // Moves the start back to keep the minimum: end 3000, minDuration 500 and a
                // requested start of 2800 give 2500.
                time = ap.getEndTime() - minTime;
            }
            ap.setStartTime(time);
        }
    }

    @Override
    public boolean contains(BaseTrack mark) {
        double left = location.left - leftPadding;
        double right = location.right + rightPadding;
        double left1 = mark.getLeftValue();
        double right1 = mark.getRightValue();
        // Overlap test on the padded range: the mark's left edge is inside, its right edge is
        // inside, or it covers the whole range. Range 100–200 and mark 180–300 overlap through the
        // first clause.
        return (left <= left1 && left1 <= right) || (left <= right1 && right1 <= right) || (left1 <= left && right <= right1);
    }

    @Override
    public void draw(Canvas canvas) {
        if (isSmall) {
            float y = location.top + location.height() / 2f;
            float left = location.left + leftPadding;
            float left1 = left - 0;
            float right = location.right - rightPadding;
            float right1 = right - 0;
            // When the paddings cross, the line collapses to a single point instead of running
            // backwards.
            if (right1 < left1) {
                right1 = left1;
            }
            canvas.drawLine(left1, y, right1, y, linePaint);
        } else {
            float left = location.left + leftPadding;
            float right = location.right - rightPadding;
            // Keeps a short part visible: left 100, right 104 and minVisibleWidth 10 give right =
            // 110.
            if (right - minVisibleWidth < left) {
                right = left + minVisibleWidth;
            }
            // The body reaches 2px past each padded edge.
            bodyRect.set(left - 2, location.top, right + 2, location.bottom);
            DensityUtil.dpToPx(context, 2);
            canvas.drawRect(bodyRect, bodyPaint);
        }
        if (isSelect) {
            leftThumb.setBounds((int) leftThumbRect.left, (int) leftThumbRect.top, (int) leftThumbRect.right, (int) leftThumbRect.bottom);
            leftThumb.draw(canvas);

            rightThumb.setBounds((int) rightThumbRect.left, (int) rightThumbRect.top, (int) rightThumbRect.right, (int) rightThumbRect.bottom);
            rightThumb.draw(canvas);
        }

        bodyPaint.setStrokeWidth(2);
    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        // Hit-tests only the rectangle and does not look at whether the track is selected.
        return leftThumbRect.contains(x,y);
    }

    @Override
    public boolean selectRightThumb(float x, float y) {
        return rightThumbRect.contains(x,y);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setPart(TimeRange part) {
        super.setPart(part);

    }

    @Override
    public void setSelect(boolean b) {
        // Sets only the flag and does not call the base setSelect.
        this.isSelect = b;
    }
}
