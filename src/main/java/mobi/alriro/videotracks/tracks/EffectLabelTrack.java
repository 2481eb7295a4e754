/*
 * Shows an effect part (a filter, touch animation or frame) as a colored block with an icon and
 * the effect's name. Each instance picks one of five colors at random when it is built. setPart
 * finds the name in the shared resource manager and picks the icon by the part's type. draw clips
 * to the block and lays out the icon and then the text from its left edge. Trimming either end
 * keeps at least minDuration. For touch-animation parts, trimming also rebuilds the touch data as
 * one point every 20 ms across the new span.
 */
package mobi.alriro.videotracks.tracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.Random;

import app.util.DensityUtil;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.ffplayerlib.resource.FrameRes;
import mobi.alriro.ffplayerlib.resource.TouchAnimRes;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.videotracks.R;
import mobi.alriro.videotracks.VideoTrackConfig;

public class EffectLabelTrack extends PartTrack {
    /**
     * One static Random is shared by all instances, so neighbouring tracks can get the same color
     * or different ones.
     */
    private static String[] labelColors = new String[]{"#70c6ff", "#fd62ff", "#ffe57d", "#ff93a2", "#4cfcd5"};
    private static Random random = new Random();

    private String labelText;
    private RectF clipRect;

    private int colorIndex;
    private Drawable icon;
    private int iconWidth;
    private int iconHeight;
    private Rect iconBounds;

    private Paint textPaint;

    public EffectLabelTrack() {
        super();

        colorIndex = random.nextInt(labelColors.length);

        int fillColor = Color.parseColor(labelColors[colorIndex]);

        fillPaint.setColor(fillColor);
        tickPaint.setColor(fillColor);

        // Putting "CC" after the '#' turns "#70c6ff" into "#CC70c6ff", the same color as ARGB with
        // alpha 0xCC (about 80%).
        linePaint.setColor(Color.parseColor(labelColors[colorIndex].replace("#", "#CC")));

        textPaint = new Paint();
        textPaint.setTypeface(VideoTrackConfig.typeface);
        textPaint.setColor(Color.parseColor("#4A4A4A"));
        textPaint.setTextSize(DensityUtil.dpToPx(context, 12));

        iconBounds = new Rect();
        clipRect = new RectF();
    }

    @Override
    public void changeStartTime(long currentTime) {
        if (part == null)
            return;

        long endTime = part.getEndTime();

        // The start is clamped so the range keeps at least minDuration. With endTime 3000 and
        // minDuration 1000, a start of 2500 becomes 2000.
        if (endTime - currentTime < minDuration) {
            currentTime = endTime - minDuration;
        }

        if (part != null) {
            part.setStartTime(currentTime);
        }

        // The old touch points are cleared, then touch(0, 0, t) is called from the new start to
        // the end inclusive in 20 ms steps. A span of 1000 to 1100 gives six points: 1000, 1020
        // and so on to 1100.
        if (part instanceof AbsTouchAnimPart) {
            AbsTouchAnimPart animPart = (AbsTouchAnimPart) part;
            animPart.clearAnimTouchData();
            while (currentTime <= endTime) {
                animPart.touch(0, 0, currentTime);
                currentTime += 20;
            }
        }
    }

    @Override
    public void changeEndTime(long currentTime) {

        if (part == null)
            return;

        long startTime = part.getStartTime();

        if (currentTime - startTime < minDuration) {
            currentTime = startTime + minDuration;
        }

        if (part != null) {
            part.setEndTime(currentTime);
        }

        if (part instanceof AbsTouchAnimPart) {
            AbsTouchAnimPart animPart = (AbsTouchAnimPart) part;
            animPart.clearAnimTouchData();
            // The refill starts from the part's start, which this method doesn't change, and runs
            // up to the new end inclusive.
            long touchTime = animPart.getStartTime();
            while (touchTime <= currentTime) {
                animPart.touch(0, 0, touchTime);
                touchTime += 20;
            }
        }
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (!isSmall) {

            // The save/restore pair keeps this clip from affecting later drawing. The clip ends 3
            // dp before the right edge, so long labels are cut short of the border.
            int clipState = canvas.save();
            clipRect.set(location.left, location.top, location.right - DensityUtil.dpToPx(context, 3), location.bottom);
            canvas.clipRect(clipRect);

            // The icon sits 8 dp from the left edge, is pushed right by selectedInset while
            // selected, and is centered vertically.
            int iconLeft = (int) (location.left + DensityUtil.dpToPx(context, 8) + (isSelect ? selectedInset : 0));
            int iconTop = (int) (location.top + (location.height() - iconHeight) / 2f);
            iconBounds.set(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);
            if (icon != null) {
                icon.setBounds(iconBounds);
                icon.draw(canvas);
            }


            if (labelText != null) {
                Rect bounds = new Rect();
                textPaint.getTextBounds(labelText, 0, labelText.length(), bounds);
                // Subtracting bounds.left puts the glyphs' left edge 22 dp in. Subtracting
                // bounds.top, which is negative above the baseline, turns the centered top into a
                // baseline, then 2 dp are added.
                float lx = location.left - bounds.left + DensityUtil.dpToPx(context, 22) + (isSelect ? selectedInset : 0);
                float ly = location.top + (location.height() - bounds.height()) / 2f - bounds.top + DensityUtil.dpToPx(context, 2);
                canvas.drawText(labelText, lx, ly, textPaint);
            }

            canvas.restoreToCount(clipState);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // The text and the icon take the same alpha as the block.
        if (textPaint != null) textPaint.setAlpha(alpha);
        if (icon != null) {
            icon.setAlpha(alpha);
        }
    }

    @Override
    public void setPart(TimeRange part) {
        super.setPart(part);

        // Each lookup scans the manager in order and stops at the first match. If none matches,
        // labelText keeps its earlier value, which is null on a fresh track.
        WBManager manager = VideoTrackConfig.resourceManager;

        if (part instanceof FilterPart) {
            FilterPart filterPart = (FilterPart) part;
            for (int i = 0; i < manager.getCount(); i++) {
                // Filters are matched on GPU filter type.
                if (manager.getRes(i) instanceof FilterRes && ((FilterRes) manager.getRes(i)).getGpuFilterType() == filterPart.getFilterType()) {
                    labelText = ((FilterRes) manager.getRes(i)).getName();
                    break;
                }
            }
            icon = context.getResources().getDrawable(R.mipmap.img_effect_edittop);
            iconWidth = DensityUtil.dpToPx(context, 8);
            iconHeight = DensityUtil.dpToPx(context, 12);
            return;
        }

        if (part instanceof AbsTouchAnimPart) {
            for (int i = 0; i < manager.getCount(); i++) {
                WBRes res = manager.getRes(i);
                // Touch animations are matched on the exact class of the part.
                if (res instanceof TouchAnimRes && part.getClass() == ((TouchAnimRes) manager.getRes(i)).getaClass()) {
                    labelText = res.getName();
                    break;
                }
            }
            icon = context.getResources().getDrawable(R.mipmap.img_effect_frame_edittop);
            iconWidth = DensityUtil.dpToPx(context, 11);
            iconHeight = DensityUtil.dpToPx(context, 13);
            return;
        }

        if (part instanceof FramePart) {
            for (int i = 0; i < manager.getCount(); i++) {
                WBRes res = manager.getRes(i);
                // Frames match when the resource's frame path contains the part's path, and only
                // if that path is not null.
                if (res instanceof FrameRes && ((FramePart) part).getPath() != null && ((FrameRes) manager.getRes(i)).getFramePath().contains(((FramePart) part).getPath())) {
                    labelText = res.getName();
                    break;
                }
            }
            icon = context.getResources().getDrawable(R.mipmap.img_effect_frame_edittop);
            iconWidth = DensityUtil.dpToPx(context, 11);
            iconHeight = DensityUtil.dpToPx(context, 13);
            return;
        }
    }
}
