/*
 * Decorates a sticker or text track with the touch-path segments of a TouchVideoSticker. update
 * rebuilds one ShowTouchHolder per non-null touch path, turning its start and end times into x
 * positions through timeMeasureProxy, so setTimeMeasureProxy must be called before update.
 * movePart shifts those segments along with the track. draw hides the wrapped part's icon while it
 * is selected with keyframes on. When the track is selected, not small and touch-enabled, it draws
 * every segment clipped to the content area and redraws the selected segment in the highlight
 * colour.
 */
package mobi.alriro.magovideo.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.tracks.tracks.MyStickerTrackPart;
import mobi.alriro.magovideo.tracks.tracks.MyTextTrackPart;
import mobi.alriro.videotracks.TimeRuler;
import mobi.alriro.videotracks.tracks.TrackDecorator;
import mobi.alriro.videotracks.tracks.BaseTrack;

import app.util.DensityUtil;

public class TouchDecorateTrackPart extends TrackDecorator {

    /**
     * Set from the wrapped part in the constructor, or from setPart, only when that part is a
     * TouchVideoSticker.
     */
    private TouchVideoSticker videoSticker;
    private TimeRuler.TimeProxy timeMeasureProxy;

    @Override
    public void setPart(TimeRange part) {
        super.setPart(part);
        if (part instanceof TouchVideoSticker) {
            this.videoSticker = (TouchVideoSticker) part;
        }
    }

    /**
     * The application context is used only for dp conversions.
     */
    private Context c = RightVideoApplication.context;

    /**
     * Cleared and refilled on each update, so it always matches the sticker's current touch paths.
     */
    private List<ShowTouchHolder> holderList = new ArrayList<>();

    /**
     * Reused on every draw to avoid allocating a rect per frame.
     */
    private RectF tRect = new RectF();

    public TouchDecorateTrackPart(BaseTrack partHolder) {
        super(partHolder);
        if (partHolder.getPart() instanceof TouchVideoSticker) {
            this.videoSticker = (TouchVideoSticker) partHolder.getPart();
        }
    }

    public void setTimeMeasureProxy(TimeRuler.TimeProxy timeMeasureProxy) {
        this.timeMeasureProxy = timeMeasureProxy;
    }

    @Override
    public void draw(Canvas canvas) {

        // The icon is hidden only when keyframes are enabled and this track is selected; in every
        // other case it is shown again.
        if (partHolder instanceof MyStickerTrackPart) {
            if (videoSticker.isEnableKeyframe() && isSelect()) {
                ((MyStickerTrackPart) partHolder).setHideIcon(true);
            } else {
                ((MyStickerTrackPart) partHolder).setHideIcon(false);
            }
        } else if (partHolder instanceof MyTextTrackPart) {
            if (videoSticker.isEnableKeyframe() && isSelect()) {
                ((MyTextTrackPart) partHolder).setHideIcon(true);
            } else {
                ((MyTextTrackPart) partHolder).setHideIcon(false);
            }
        }

        super.draw(canvas);
        if (!isSmall() && videoSticker.isEnableTouchSticker() && isSelect()) {
            // save and restoreToCount keep the clip from leaking into later drawing.
            int count = canvas.save();
            long pad = DensityUtil.dpToPx(c, 2);
            // The clip is the content area between the paddings, inset a further 2 dp on each
            // side.
            tRect.set(getLeftValue() + getLeftPadding() + pad, getTopValue(), getRightValue() - getRightPadding() - pad, getBottomValue());
            canvas.clipRect(tRect);
            StickerShowState state = videoSticker.getNowSelectKeyframe();
            // -1 means no segment was picked through a head or end keyframe.
            long selectStartTime = -1;
            if (state instanceof TouchVideoSticker.TouchScaleState) {
                TouchVideoSticker.TouchScaleState keyframe = (TouchVideoSticker.TouchScaleState) state;
                if (keyframe.isHeadOrEnd) {
                    selectStartTime = keyframe.touchPartHeadTime;
                }
            }
            ShowTouchHolder selectHolder = null;
            // Every segment is drawn in the normal colour. A keyframe match is checked for each
            // holder, so the last match wins; the selected-path fallback applies only while
            // nothing has matched yet. The chosen segment is redrawn last, on top.
            for (ShowTouchHolder holder : holderList) {
                holder.draw(canvas);
                if (holder.startTime == selectStartTime) {
                    selectHolder = holder;
                }
                if (selectHolder == null && videoSticker.getSelectPathMap() != null) {
                    if (holder.startTime == videoSticker.getStartTouchTime(videoSticker.getSelectPathMap())) {
                        selectHolder = holder;
                    }
                }
            }
            if (selectHolder != null) {
                selectHolder.selectedDraw(canvas);
            }
            canvas.restoreToCount(count);
        }
    }

    @Override
    public void update() {
        super.update();
        holderList.clear();
        // Null maps are skipped, so no holder is created for them.
        for (LinkedHashMap<Long, PointF> map : videoSticker.getTouchPathList()) {
            if (map != null) {
                long startTime = videoSticker.getStartTouchTime(map);
                long endTime = videoSticker.getEndTouchTime(map);
                ShowTouchHolder touchHolder = new ShowTouchHolder(startTime, endTime);
                holderList.add(touchHolder);
            }
        }
    }

    @Override
    public void movePart(float dx, float dy) {
        super.movePart(dx, dy);

        // Only x is shifted; each holder's top stays as computed when it was built.
        for (ShowTouchHolder holder : holderList) {
            holder.left += dx;
            holder.right += dx;
        }


    }

    /**
     * A horizontal line from the x of startTime to the x of endTime, drawn just below the track's
     * vertical middle.
     */
    private class ShowTouchHolder {
        private Paint paint;
        private float left, top, right;
        private int color, selectColor;
        private long startTime, endTime;

        /**
         * update runs before paint exists; that works because update touches only the coordinates.
         * The normal colour is a translucent white and the selected colour a pink.
         */
        public ShowTouchHolder(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            update();
            color = Color.parseColor("#88FFFFFF");
            selectColor = Color.parseColor("#FF90B0");
            paint = new Paint();
            paint.setStrokeWidth(DensityUtil.dpToPx(c, 2));
            paint.setStyle(Paint.Style.FILL);
        }

        public void update() {
            left = (float) timeMeasureProxy.time2pix(startTime);
            // Sits 1 dp below the track's vertical centre.
            top = TouchDecorateTrackPart.this.getTopValue() + TouchDecorateTrackPart.this.getTrackHeight() / 2f + DensityUtil.dpToPx(c, 1);
            right = (float) timeMeasureProxy.time2pix(endTime);
        }

        public void draw(Canvas canvas) {
            paint.setColor(color);
            canvas.drawLine(left, top, right, top, paint);
        }

        public void selectedDraw(Canvas canvas) {
            paint.setColor(selectColor);
            canvas.drawLine(left, top, right, top, paint);
        }

        /**
         * Both bounds are exclusive: with start 1000 and end 2000, a time of 1000 is false and
         * 1500 is true.
         */
        public boolean containsTime(long time) {
            if (startTime < time && time < endTime) {
                return true;
            }
            return false;
        }
    }

}
