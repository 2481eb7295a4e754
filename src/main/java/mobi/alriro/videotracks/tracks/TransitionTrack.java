/*
 * Draws the marker for the head transition of one VideoPart between clips, either as a small bar
 * or as a larger square with the transition icon or a placeholder line. setVideoPart must be
 * called before update, because update asks the timeline data whether the part needs a transition
 * and uses that answer as validTrans. Only valid transitions are drawn or selectable. The icon is
 * cached and reloaded only when the part's head transition object changes. Position is set with
 * absolute edges through postLocationData, which also rebuilds the touch area; time edits, thumbs
 * and vertical nudges do nothing here.
 */
package mobi.alriro.videotracks.tracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.VideoTransition;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.videotracks.VideoTrackConfig;
import app.util.DensityUtil;

/**
 * 转场轨道
 */
public class TransitionTrack extends BaseTrack {

    protected Context context;


    /**
     * Small mode is 4dp by 14dp and big mode is 20dp by 20dp; update copies one pair into
     * trackWidth and trackHeight.
     */
    protected int smallWidth;

    protected int smallHeight;

    protected int bigWidth;

    protected int bigHeight;

    /**
     * Starts as a dp count and is converted to pixels in place by the constructor, then used to
     * grow touchRect.
     */
    private int xTouchOffset = 5;

    private int yTouchOffset = 5;

    protected Paint paint;

    protected Paint linePaint;

    protected VideoPart videoPart;

    protected TimelineData videoProject;

    protected VideoTransition videoTransition;

    protected Bitmap icon;

    protected RectF drawPartRect;

    /**
     * Stored so draw can apply it again after each setColor, which resets the paint's alpha.
     */
    protected int alpha = 255;

    protected int iconSize;

    protected int lineHeight;

    /**
     * True until update asks the timeline data; when false the track neither draws nor can be
     * selected.
     */
    protected boolean validTrans = true;

    protected RectF touchRect;

    /**
     * Shadows BaseTrack.isSmall; setSmall and isSmall are overridden to use this field, so the
     * base field stays false here.
     */
    protected boolean isSmall = false;


    public TransitionTrack() {
        context = VideoTrackConfig.context;
        smallHeight = DensityUtil.dpToPx(context, 14);
        smallWidth = DensityUtil.dpToPx(context, 4);

        bigHeight = DensityUtil.dpToPx(context, 20);
        bigWidth = DensityUtil.dpToPx(context, 20);

        // The track starts in big mode.
        this.trackWidth = this.bigWidth;
        this.trackHeight = this.bigHeight;
        isMoveVertical = false;

        // The initial field values of 5 are read as dp and replaced with pixels.
        xTouchOffset = DensityUtil.dpToPx(context, xTouchOffset);
        yTouchOffset = DensityUtil.dpToPx(context, yTouchOffset);

        iconSize = DensityUtil.dpToPx(context, 12);
        lineHeight = DensityUtil.dpToPx(context, 6);

        drawPartRect = new RectF();
        touchRect = new RectF();

        paint = new Paint();

        paint.setColor(Color.parseColor("#757575"));
        paint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();

        linePaint.setColor(Color.parseColor("#E4E4E4"));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(DensityUtil.dpToPx(context, 2));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void changeEndTime(long changeEndL) {

    }

    @Override
    public void changeStartTime(long changeStartL) {

    }

    @Override
    public boolean contains(BaseTrack track) {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        //有转场效果
        if (validTrans) {
            // The rectangle is copied on each draw.
            drawPartRect.set(location.left, location.top, location.right, location.bottom);
            float radius = DensityUtil.dpToPx(context, 2);

            // In small mode the color depends on whether a head transition exists; in big mode it
            // is always the default color.
            if (isSmall) {
                if (videoTransition != null) {
                    paint.setColor(Color.parseColor("#f4f4f4"));
                } else {
                    paint.setColor(Color.parseColor("#757575"));
                }
            } else {
                //渲染为bigTrack后 需要重新将paint的颜色更新
                paint.setColor(Color.parseColor("#757575"));
            }
            paint.setAlpha(alpha);
            canvas.drawRoundRect(drawPartRect, radius, radius, paint);
            if (!isSmall) {
                //转场icon不为空的话从中获取icon并画出 否则开始画占位线
                if (icon != null && !icon.isRecycled()) {
                    int safeWidth = iconSize;
                    // The icon is scaled to iconSize wide and keeps its aspect ratio: a 48 by 24
                    // icon with iconSize 12 is drawn 12 by 6, centred in the rectangle.
                    int safeHeight = Math.round((float)(icon.getHeight() * iconSize) / icon.getWidth());

                    int left = Math.round(drawPartRect.left + (drawPartRect.width() - safeWidth) / 2);
                    int top = Math.round(drawPartRect.top + (drawPartRect.height() - safeHeight) / 2);


                    Rect from = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                    Rect to = new Rect(left, top, left + safeWidth, top + safeHeight);
                    canvas.drawBitmap(icon, from, to, null);
                } else {
                    // Refreshes the current head transition and loads its icon if it changed.
                    updateTransIcon();
                    //转场icon为空时画居中的占位线条
                    int startX = Math.round(drawPartRect.left + drawPartRect.width() / 2);
                    int startY = Math.round(drawPartRect.top + (drawPartRect.height() - lineHeight) / 2);
                    int endX = startX;
                    int endY = startY + lineHeight;
                    canvas.drawLine(startX, startY, endX, endY, linePaint);
                }
            }
        }
    }

    public VideoPart getVideoPart() {
        return videoPart;
    }

    @Override
    public boolean isSmall() {
        return isSmall;
    }

    public boolean isValidTrans() {
        return validTrans;
    }

    @Override
    public void movePart(float dx, float dy) {
        // Moves horizontally only, and touchRect is not updated, so the hit area stays where
        // postLocationData last put it.
        location.left += dx;
        location.right += dx;
    }

    /**
     * Empty overrides replace BaseTrack's moves, so vertical nudges have no effect on this track.
     */
    @Override
    public void postBottomMobile(float y) {

    }

    @Override
    public void postCenterMobile(float dx, float dy) {

    }

    @Override
    public void postLeftThumb(float dx) {

    }

    @Override
    public void postLocationData(float left, float top, float right, float bottom) {
        // Unlike BaseTrack, the arguments are absolute edges, not deltas.
        location.left = left;
        location.right = right;
        location.top = top;
        location.bottom = bottom;

        //按新位置更新触摸区域
        touchRect.set(left - xTouchOffset, top - yTouchOffset, right + xTouchOffset, bottom + yTouchOffset);
    }

    @Override
    public void postRightThumb(float dx) {

    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        return false;
    }

    @Override
    public boolean selectRightThumb(float x, float y) {
        return false;
    }

    @Override
    public boolean selectTrackPart(float x, float y) {
        if (validTrans) {
            // Hit testing uses touchRect, which is location grown by the touch offsets on each
            // side.
            return touchRect.contains(x, y);
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        linePaint.setAlpha(alpha);
    }

    @Override
    public void setBottomMoblie(float y) {
        // Places the track by its bottom edge using the height of the current mode.
        location.bottom = y;
        location.top = y - trackHeight;
    }

    @Override
    public void setSmall(boolean small) {
        isSmall = small;
    }

    @Override
    public void setTopMobile(float y) {
        location.top = y;
        location.bottom = y + trackHeight;
    }

    /**
     * Must run before update, which reads videoProject; the icon is loaded at once.
     */
    public void setVideoPart(VideoPart videoPart, TimelineData videoProject) {
        this.videoPart = videoPart;
        this.videoProject = videoProject;
        this.updateTransIcon();
    }

    @Override
    public void update() {
        // A part that needs no transition gets an invisible, unselectable marker.
        validTrans = videoProject.needsTransition(this.videoPart);
        if (isSmall) {
            this.trackWidth = smallWidth;
            this.trackHeight = smallHeight;
        } else {
            trackWidth = bigWidth;
            trackHeight = bigHeight;
        }

        this.updateTransIcon();
    }

    protected void updateTransIcon() {
        // The transitions are compared by reference, so the icon is reloaded only when a different
        // object is attached; with no videoPart nothing changes, and a removed transition clears
        // the icon.
        if (videoPart != null && videoPart.getHeadTransition() != videoTransition) {
            videoTransition = videoPart.getHeadTransition();

            if (videoTransition != null) {

                Bitmap newIcon = videoTransition.getIcon(VideoTrackConfig.context);
                icon = newIcon;
            } else {
                icon = null;
            }
        }
    }
}
