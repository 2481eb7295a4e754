/*
 * Draws video stickers over playback at the current time and lets the user select and drag,
 * rotate, scale or resize them. playTime sets the time and redraws, and onDraw paints every
 * sticker whose start-to-end window contains that time. On touch-down the topmost visible sticker
 * under the finger is selected and its show state for that time is captured in nowSL. Later move
 * events change nowSL.matrix, or the sticker size, according to the sticker's touch type, using
 * touchPoint as the previous pointer position.
 */
package mobi.alriro.magovideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.sticker.util.Vector2D;

public class DrawStickerView extends View {
    private List<VideoSticker> videoStickerList;

    /**
     * Show state of the selected sticker at the time of the last touch-down; move events change
     * its matrix in place.
     */
    private StickerShowState nowSL;
    private VideoSticker seletVideoSticker;

    /**
     * Playback time set by playTime; it filters both drawing and hit-testing.
     */
    private long nowTime;

    private PointF touchPoint;
    private PointF mCenter; //图片中心
    private PointF sCenter; //拷贝的图片中心
    /**
     * Ratio of new to old pointer distance from the centre, e.g. 100 to 120 gives 1.2.
     */
    private float mScaleFactor = 1.f;
    /**
     * Filled on a SIZE touch-down and kept fixed for the whole drag; it becomes null when the
     * selected sticker is not an AnimTextSticker.
     */
    private float[] mLocation; //图片四个顶点的四个坐标点
    private DrawStickerListener listener;

    public DrawStickerView(Context context) {
        super(context);
        iniView();
    }

    public DrawStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Euclidean distance, e.g. (0,0) to (3,4) gives 5.
     */
    private float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(
                (p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y));
    }

    /**
     * Moves p along the direction a→p by r, the dot product of (p−a) and (b−p) divided by |p−a|²;
     * e.g. p=(0,0), a=(0,−10), b=(5,5): toA=50, toB=100, r=0.5, result (0,5). If p equals a, toB
     * is 0 and the division yields NaN or infinity.
     */
    private PointF getFoot(PointF p, PointF a, PointF b) {
        PointF c = new PointF();
        float ap_x = p.x - a.x;
        float ap_y = p.y - a.y;
        float ab_x = b.x - p.x;
        float ab_y = b.y - p.y;
        float toA = ap_x * ab_x + ap_y * ab_y;
        float toB = ap_x * ap_x + ap_y * ap_y;
        float r = toA / toB;
        c.x = p.x + ap_x * r;
        c.y = p.y + ap_y * r;
        return c;
    }

    /**
     * Maps the centre of the sticker's width×height box through the current matrix, e.g. a 200×100
     * sticker translated by (10,20) gives (110,70); null when nothing is selected or captured.
     */
    private PointF getSpriteCenter() {
        if (nowSL != null && seletVideoSticker != null) {
            RectF rF = new RectF(0, 0, seletVideoSticker.getWidth(), seletVideoSticker.getHeight());
            Matrix matrix = nowSL.matrix;
            float[] ls = new float[]{rF.centerX(), rF.centerY()};
            matrix.mapPoints(ls);
            return new PointF(ls[0], ls[1]);
        }
        return null;
    }

    /**
     * Corners are pushed outward by the sticker offset and ordered top-left, top-right,
     * bottom-right, bottom-left as x,y pairs, e.g. width 100 and offset 5 span x from −5 to 105,
     * then mapped to view coordinates.
     */
    private float[] getStickerLocation() { //获取图片的四个顶点坐标
        if (seletVideoSticker instanceof AnimTextSticker) {
            AnimTextSticker animTextSticker = (AnimTextSticker) seletVideoSticker;
            float[] ls = new float[8];
            float offset = animTextSticker.getOffset();
            int width = animTextSticker.getWidth();
            int height = animTextSticker.getHeight();
            ls[0] = -offset;
            ls[1] = -offset;
            ls[2] = width + offset;
            ls[3] = -offset;
            ls[4] = width + offset;
            ls[5] = height + offset;
            ls[6] = -offset;
            ls[7] = height + offset;
            nowSL.matrix.mapPoints(ls);
            return ls;
        } else {
            return null;
        }
    }

    private void iniView() {
        videoStickerList = new ArrayList<>();
        touchPoint = new PointF();
        sCenter = new PointF();
        mLocation = new float[8];
    }

    /**
     * Clearing the selection makes move events do nothing until the next touch-down picks a
     * sticker.
     */
    public void addVideoSticker(VideoSticker videoSticker) {
        videoStickerList.add(videoSticker);
        seletVideoSticker = null;
        invalidate();
    }

    /**
     * The sticker is released here, so callers must not draw or reuse it afterwards.
     */
    public void delVideoSticker(VideoSticker videoSticker) {
        videoStickerList.remove(videoSticker);
        videoSticker.release();
        seletVideoSticker = null;
        invalidate();
    }

    /**
     * Returns the live list held by the view, not a copy.
     */
    public List<VideoSticker> getVideoStickerList() {
        return videoStickerList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both ends of the time window are inclusive; list order is paint order, so later stickers
        // appear on top.
        for (VideoSticker videoSticker : videoStickerList) {
            if (videoSticker.getStartTime() <= nowTime && nowTime <= videoSticker.getEndTime()) {
                videoSticker.draw(canvas, nowTime);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (listener != null) listener.onTouch();
            // A reversed copy hit-tests the topmost sticker first without changing the paint
            // order.
            List<VideoSticker> temp = new ArrayList<>(videoStickerList);
            Collections.reverse(temp);
            for (VideoSticker videoSticker : temp) {
                if (videoSticker.getStartTime() <= nowTime && nowTime <= videoSticker.getEndTime()) {
                    if (videoSticker.contains(event.getX(), event.getY(), nowTime)) {
                        seletVideoSticker = videoSticker;
                        // A borderless sticker is reported and selected but the search goes on; if
                        // no bordered sticker is hit, the down returns false and Android sends no
                        // move events for this gesture.
                        if (videoSticker.isShowBorder() == false) {
                            if (listener != null) {
                                listener.selectSticker(seletVideoSticker);
                                invalidate();
                            }
                            continue;
                        }
                        nowSL = videoSticker.getPreviousStickerLocation(nowTime);
                        seletVideoSticker.getLastStickerLocation();
                        touchPoint.x = event.getX();
                        touchPoint.y = event.getY();
                        // Rotation pivots on the sticker centre taken at touch-down.
                        if (seletVideoSticker.getTouchType() == VideoSticker.TouchType.ROTATE) {
                            mCenter = getSpriteCenter();
                            if (mCenter != null && sCenter != null) {
                                sCenter.set(mCenter);
                            }
                        } else if (seletVideoSticker.getTouchType() == VideoSticker.TouchType.EDIT) {
                        } else if (seletVideoSticker.getTouchType() == VideoSticker.TouchType.SIZE) {
                            mLocation = getStickerLocation();
                        } else {
                        }
                        // Returning true claims the gesture so move events follow.
                        return true;
                    }
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Offset since the previous event, used only by the plain drag branch.
            float distenceX = event.getX() - touchPoint.x;
            float distenceY = event.getY() - touchPoint.y;

            if (seletVideoSticker != null && nowSL != null) {
                // The centre is recomputed each move because earlier moves may have changed the
                // matrix.
                mCenter = getSpriteCenter();
                if (seletVideoSticker.getTouchType() == VideoSticker.TouchType.ROTATE) {
                    float currentLength = distance(mCenter, touchPoint); //求两个点之间的距离
                    float newLength = distance(mCenter, new PointF(event.getX(), event.getY()));
                    // If the previous touch point lies on the centre, currentLength is 0 and the
                    // factor is infinite or NaN.
                    mScaleFactor = newLength / currentLength;
                    Vector2D v1 = new Vector2D(mCenter.x, mCenter.y);
                    Vector2D v2 = new Vector2D(touchPoint.x, touchPoint.y);
                    v2.subtract(v1);

                    Vector2D v3 = new Vector2D(event.getX(), event.getY());
                    v3.subtract(v1);

                    // Angle in degrees between the previous and the current pointer vectors, both
                    // measured from the centre.
                    float angle = (float) Math.toDegrees(v3.angleTo(v2));

                    // Scaling and rotating about the same centre keep that centre fixed on screen.
                    nowSL.matrix.postScale(mScaleFactor, mScaleFactor, mCenter.x, mCenter.y);
                    nowSL.matrix.postRotate(angle, mCenter.x, mCenter.y);
                } else if (seletVideoSticker.getTouchType() == VideoSticker.TouchType.EDIT) {
                } else if (seletVideoSticker.getTouchType() == VideoSticker.TouchType.SIZE) {
                    if (seletVideoSticker instanceof AnimTextSticker) {
                        AnimTextSticker animTextSticker = (AnimTextSticker) seletVideoSticker;
                        // Top-left, top-right and bottom-left corners from the touch-down
                        // snapshot.
                        PointF p1 = new PointF(mLocation[0], mLocation[1]);
                        PointF p2 = new PointF(mLocation[2], mLocation[3]);
                        PointF p3 = new PointF(mLocation[6], mLocation[7]);

                        // w is the distance from the touch to the line through the left edge, and h
                        // is the distance to the line through the top edge. Both are truncated to
                        // int.
                        float w = distance(touchPoint, getFoot(p1, p3, touchPoint));
                        float h = distance(touchPoint, getFoot(p1, p2, touchPoint));
                        animTextSticker.setWidth((int) w);
                        animTextSticker.setHeight((int) h);
                    }

                } else if (seletVideoSticker.getTouchType() == VideoSticker.TouchType.ANGLE) {
                } else {
                    // Any other touch type drags the sticker by the pointer offset.
                    nowSL.matrix.postTranslate(distenceX, distenceY);
                }
            }

            // Storing the pointer here makes every next offset and angle incremental.
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
            invalidate();
            return true;
        }
        // Up, cancel and other actions are not consumed.
        return false;
    }

    public void playTime(long nowTime) {
        this.nowTime = nowTime;
        for (VideoSticker videoSticker : videoStickerList) {
        }
        invalidate();
    }

    public void setListener(DrawStickerListener listener) {
        this.listener = listener;
    }

    /**
     * The view keeps the passed list itself, and the selection is left as it was.
     */
    public void setVideoStickerList(List<VideoSticker> videoStickerList) {
        this.videoStickerList = videoStickerList;
    }

    public interface DrawStickerListener {
        void selectSticker(VideoSticker sticker);

        void changeLocation();

        void onTouch();
    }
}
