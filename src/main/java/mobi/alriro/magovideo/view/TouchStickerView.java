/*
 * Draws the video stickers that are visible at the current playback time and turns touch gestures
 * into edits on them: selecting, dragging, scaling, rotating, resizing text, bringing to front,
 * and recording a motion path with a long press. onTouchEvent passes every event to the rotate
 * detector, then the scale detector, then a GestureDetector whose MyGestureListener selects a
 * sticker and prepares the working state. Events the GestureDetector does not consume are handled
 * directly, which covers moves while recording and the final up or cancel. The shared state is
 * selectVideoSticker, scaleAndRotateMat, mStickerRotateMatrix, stickerCenter, touchPoint and
 * actionType, and it is cleared on touch up. playTime has to keep nowTime current, and
 * setVideoProject has to be called before any touch does something.
 */
package mobi.alriro.magovideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.sticker.util.Vector2D;
import mobi.alriro.magovideo.event.EventManager;
import mobi.alriro.videotracks.VideoTrackConfig;

import app.util.DensityUtil;

import com.almeros.android.multitouch.RotateGestureDetector;

public class TouchStickerView extends View {
    /**
     * Drawing and hit-test order: later entries are drawn later in onDraw, so they appear on top
     * and are tested first. setVideoProject replaces this with the project's sticker list.
     */
    private List<VideoSticker> videoStickerList;
    private TouchVideoSticker selectVideoSticker;
    private TimelineData videoProject;
    private GestureDetector mGesture;
    private TouchStickerListener listener;
    /**
     * Playback timestamp used by every hit test, matrix lookup and draw. It is set by playTime and
     * playAnimText.
     */
    private long nowTime;
    /**
     * Last touch position relative to drawRect. After each move it is updated, so every delta is
     * measured from the previous event rather than from the down.
     */
    private PointF touchPoint = new PointF();
    private AnimTextSticker previewAnimText;
    private boolean lockSelectSticker;
    private long firstTimestamp;
    private long longTouchTime = 1200;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;

    /**
     * When false, a long press never starts path recording.
     */
    boolean isRecordLocation = true;

    /**
     * NONE is idle. Every down that is not during recording sets LONG_TOUCH. A long press on the
     * selected sticker moves to RECORD_ING. The first scroll out of LONG_TOUCH moves to
     * CHANGE_STICKER_LOCATION. onTouchUp returns to NONE.
     */
    protected enum ActionType {NONE, LONG_TOUCH, RECORD_ING, CHANGE_STICKER_LOCATION}

    ;
    private ActionType actionType = ActionType.NONE;

    /**
     * Given in dp and converted to pixels once in iniView.
     */
    private float longTouchLocationBorder = 1;
    /**
     * Touches are ignored near the end of the project. For example, with a duration of 10000 and
     * this offset of 100, onDown and onLongPress return early once nowTime passes 9900.
     */
    private long timeBorderOffset = 100;

    /**
     * When true, onTouchEvent skips all detectors and sticker handling and uses the default View
     * behaviour.
     */
    boolean isLockTouch = false;


    /**
     * Acts only while a sticker is being moved with at least two pointers; `event` supplies the
     * pointer count. The rotation delta is negated and snapped by autoPostStickerRotate. Setting
     * isScaleAndRotation stops one-finger translation in onScroll until the touch ends.
     */
    private RotateGestureDetector.OnRotateGestureListener onRotateListener = new RotateGestureDetector.SimpleOnRotateGestureListener() {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            float angle = detector.getRotationDegreesDelta();
            if (actionType ==  ActionType.CHANGE_STICKER_LOCATION && event.getPointerCount() >= 2){
                isScaleAndRotation = true;
                autoPostStickerRotate(-angle);
            }
            return true;
        }
    };
    private Rect drawRect;

    /**
     * Rotation with snapping to right angles. mStickerRotateMatrix collects the unsnapped
     * rotation, and scaleAndRotateMat is then turned by the difference between its own angle and
     * either that raw angle or the multiple of 90 within 3 degrees of it. For example, with the
     * displayed angle 0 and a raw rotation of 88, getMatAngle gives -88. The loop matches i = -90,
     * so the sticker is turned 90 degrees and lands exactly on the right angle.
     */
    private void autoPostStickerRotate(float angle) {
        PointF mCenter = getSpriteCenter();
        if (mStickerRotateMatrix != null && scaleAndRotateMat != null && mCenter != null) {
            mStickerRotateMatrix.postRotate(angle, mCenter.x, mCenter.y);
            boolean autoRot = false;
            float rotateAngle = getMatAngle(mStickerRotateMatrix);
            float lastRotate = getMatAngle(scaleAndRotateMat);

            // Only the difference between two getMatAngle values is applied, so the sign
            // convention of getMatAngle cancels out.
            for (int i = -360; i <= 360; i+=90){
                if (Math.abs(i - rotateAngle)<3){
                    autoRot = true;
                    scaleAndRotateMat.postRotate(lastRotate - i, mCenter.x, mCenter.y);
                    break;
                }
            }
            if (!autoRot){
                scaleAndRotateMat.postRotate(lastRotate - rotateAngle, mCenter.x, mCenter.y);
            }
        }
    }

    // 矩阵的旋转角度（度，取整）
    private float getMatAngle(Matrix matrix) {
        // getValues fills the order MSCALE_X, MSKEW_X, and so on. For a rotation by θ, values[0]
        // is cos θ and values[1] is -sin θ, so the result is -θ in whole degrees within -180 to
        // 180.
        float[] values = new float[9];
        matrix.getValues(values);
        return Math.round(Math.atan2(values[1], values[0]) * (180 / Math.PI));
    }


    private PointF stickerCenter;

    /**
     * Euclidean distance between the two points.
     */
    private float distance(PointF startPoint, PointF endPoint) {
        return (float) Math.sqrt((endPoint.x - startPoint.x) * (endPoint.x - startPoint.x) + (endPoint.y - startPoint.y) * (endPoint.y - startPoint.y));
    }

    /**
     * Shadow copy of scaleAndRotateMat that only receives rotations. It tracks the unsnapped angle
     * so that snapping does not swallow small finger movements. It is recreated on down and on the
     * first scroll, and cleared on up.
     */
    private Matrix mStickerRotateMatrix;
    /**
     * Head state returned when recording starts. stopTouchRecord passes it back so the end state
     * is paired with it.
     */
    private TouchVideoSticker.TouchScaleState headTouchScaleState;


    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Captures the working state for the sticker at nowTime. stickerCenter comes from the
         * recorded point location if one exists. Otherwise the local centre is mapped through the
         * matrix; for example, a 200x100 sticker translated by (50,30) gives a centre of (150,80).
         */
        private void handlingSelectSticker(final TouchVideoSticker selectSticker) {
            if (selectSticker == null)
                return;
            scaleAndRotateMat = selectSticker.getScaleAndRotateMat(nowTime);
            PointF mStickerCenter = selectSticker.getPointLocation(nowTime);
            if (mStickerCenter != null) {
                stickerCenter = new PointF(mStickerCenter.x, mStickerCenter.y);
            } else {
                float[] p = new float[]{selectSticker.getWidth()/2f,selectSticker.getHeight()/2f};
                scaleAndRotateMat.mapPoints(p);
                stickerCenter = new PointF(p[0], p[1]);;
            }
            // A separate copy, so that rotation tracking does not move the displayed matrix.
            mStickerRotateMatrix = new Matrix(scaleAndRotateMat);
            mTextSizePoints = getStickerLocation();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false here makes the GestureDetector report this down as unhandled.
            // onTouchEvent then returns false as well, and Android delivers no further events of
            // this gesture to the view.
            if (videoProject == null) {
                return false;
            }

            if (nowTime > videoProject.getDuration() - timeBorderOffset) {
                return false;
            }
            touchPoint.x = e.getX() - drawRect.left;
            touchPoint.y = e.getY() - drawRect.top;
            // During recording, a new down keeps the current selection and state untouched.
            if (actionType == ActionType.RECORD_ING) {
                return true;
            }
            // Set on every down so that the first scroll can switch into CHANGE_STICKER_LOCATION.
            actionType = ActionType.LONG_TOUCH;


            // While the selected sticker is visible, it stays selected wherever the finger lands,
            // so a drag anywhere on the view moves it.
            if (selectVideoSticker != null && selectVideoSticker.contains(nowTime)) {
                if (!selectVideoSticker.contains(e.getX() - drawRect.left, e.getY() - drawRect.top,
                        nowTime)) {
                }
                handlingSelectSticker(selectVideoSticker);
                return true;
            }

            // The copy is reversed so that the top-most sticker is tested first without reordering
            // the drawing list.
            List<VideoSticker> stickerList = new ArrayList<>(videoStickerList);
            Collections.reverse(stickerList);
            for (VideoSticker videoSticker : stickerList) {
                if (videoSticker.contains(nowTime)) {
                    if (videoSticker.contains(e.getX() - drawRect.left, e.getY() - drawRect.top, nowTime)) {
                        // Every sticker in the list must be a TouchVideoSticker, or this cast
                        // throws.
                        selectVideoSticker = (TouchVideoSticker) videoSticker;
                        if (listener != null) {
                            listener.selectSticker(selectVideoSticker);
                            invalidate();
                        }
                        selectVideoSticker.setShowBorder(true);
                        break;
                    }

                }
            }
            // When nothing is hit, the earlier selection, which may be null or currently
            // invisible, is kept and prepared again.
            handlingSelectSticker(selectVideoSticker);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (selectVideoSticker == null) {
                return;
            }
            if (!isRecordLocation) {
                return;
            }

            if (videoProject == null) {
                return;
            }

            if (nowTime > videoProject.getDuration() - timeBorderOffset) {
                return;
            }


            touchPoint.x = e.getX() - drawRect.left;
            touchPoint.y = e.getY() - drawRect.top;
            if (selectVideoSticker.contains(nowTime) && selectVideoSticker.contains(touchPoint.x, touchPoint.y, nowTime)) {
                // Recording starts one time unit after nowTime.
                long mnowTime = nowTime + 1;
                // Gives a 100 ms vibration as feedback, using the context held statically in
                // VideoTrackConfig.
                Vibrator vibrator = (Vibrator) VideoTrackConfig.context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                // Opens a touch path, adds its first point at the current centre and stores a head
                // state holding a copy of the matrix. onPlay then starts playback, and each later
                // playTime call adds a path point.
                selectVideoSticker.startATouch(mnowTime);
                selectVideoSticker.addTouchPoint(stickerCenter.x, stickerCenter.y, mnowTime);
                headTouchScaleState = selectVideoSticker.addTouchHeadOrEnd(mnowTime, new Matrix(scaleAndRotateMat), null);
                listener.updateKeyframeShow();
                if (listener != null) {
                    listener.onPlay();
                }
                actionType = ActionType.RECORD_ING;
            }

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // With the selection locked, taps never change or clear it.
            if (selectVideoSticker == null || lockSelectSticker) {
                return true;
            }
            if (selectVideoSticker.contains(nowTime) &&
                    selectVideoSticker.contains(e.getX() - drawRect.left, e.getY() - drawRect.top, nowTime)) {

            } else {
                // A tap outside the visible selection clears it and all gesture state, then
                // searches again for a sticker under the tap.
                selectVideoSticker.setShowBorder(false);
                if (listener != null) {
                    listener.cancelSelectSticker();
                }
                selectVideoSticker = null;
                scaleAndRotateMat = null;
                mStickerRotateMatrix = null;
                actionType = ActionType.NONE;

                List<VideoSticker> stickerList = new ArrayList<>(videoStickerList);
                Collections.reverse(stickerList);
                for (VideoSticker videoSticker : stickerList) {
                    if (videoSticker.contains(nowTime)) {
                        // `event` is the MotionEvent stored by onTouchEvent. For a tap it is the
                        // same up event as e.
                        if (videoSticker.contains(event.getX() - drawRect.left, event.getY() - drawRect.top, nowTime)) {
                            selectVideoSticker = (TouchVideoSticker) videoSticker;
                            if (listener != null) {
                                listener.selectSticker(selectVideoSticker);
                                invalidate();
                            }
                            selectVideoSticker.setShowBorder(true);
                            break;
                        }

                    }
                }
                handlingSelectSticker(selectVideoSticker);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap on a sticker that is not last moves it to the end of the list, so it is
            // drawn on top. Once it is last, a double tap on a text sticker opens it for editing.
            // A buried text sticker therefore needs two double taps before it can be edited.
            if (selectVideoSticker != null) {
                int index = videoStickerList.indexOf(selectVideoSticker);
                if (index < videoStickerList.size() - 1) {
                    videoStickerList.remove(selectVideoSticker);
                    videoStickerList.add(selectVideoSticker);
                } else if (index == videoStickerList.size() - 1) {
                    //编辑文字贴纸
                    if (selectVideoSticker instanceof AnimTextSticker) {
                        listener.onClickEdit((AnimTextSticker) selectVideoSticker);
                    }
                }
                invalidate();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent down, final MotionEvent move, float distanceX, float distanceY) {
            // GestureDetector reports the previous position minus the current one, so negating
            // gives the movement since the last scroll event.
            float x = -distanceX;
            float y = -distanceY;
            if (stickerCenter == null) {
                return false;
            }
            // The centre follows the finger in every mode. Recording reads it later as the path
            // position.
            stickerCenter.x += x;
            stickerCenter.y += y;
            final TouchVideoSticker stickerTouched = selectVideoSticker;
            if (stickerTouched == null) {
                return false;
            }

            // On the first scroll of a touch, the state switches to moving and the edit works on a
            // copy of the matrix. Without keyframes, the copy replaces the matrix of the previous
            // location state. With keyframes, a new location is added at nowTime, and the keyframe
            // UI is refreshed after the current event through the handler.
            if (actionType == ActionType.LONG_TOUCH) {
                actionType = ActionType.CHANGE_STICKER_LOCATION;
                final Matrix newMat = new Matrix(scaleAndRotateMat);
                if (!stickerTouched.isEnableKeyframe()) {
                    StickerShowState lastShow = stickerTouched.getPreviousStickerLocation(nowTime);
                    if (lastShow != null) {
                        lastShow.matrix = newMat;
                    }
                } else {
                    stickerTouched.addStickerLocat(nowTime, newMat);
                    handler.post(new Runnable() {
                        public void run() {
                            EventManager.getEventManagerInstance().setKeyFrameTouch(true);
                            updateStickerKeyframe(stickerTouched);
                            if (listener != null) {
                                listener.updateKeyframeShow();
                            }
                        }
                    });
                }
                scaleAndRotateMat = newMat;
                mStickerRotateMatrix = new Matrix(scaleAndRotateMat);
                stickerTouched.setChangeEndTime(false);
                if (stickerTouched.isEnableKeyframe()) {
                    listener.updateKeyframeShow();
                }
            }
            // The sticker's current touch type chooses the edit: ROTATE scales and rotates, SIZE
            // resizes text, ANGLE only rotates, and anything else drags.
            if (actionType == ActionType.CHANGE_STICKER_LOCATION && scaleAndRotateMat != null) {
                if (stickerTouched.getTouchType() == VideoSticker.TouchType.ROTATE) {
                    // The scale factor is the ratio of the distances from the centre. For example,
                    // with the centre at (100,100), the previous touch at (150,100) and the
                    // current touch at (100,200), the distances are 50 and 100, so the factor is
                    // 2. The angle between the two vectors is 90 degrees, and that rotation goes
                    // through snapping.
                    mCenter = getSpriteCenter();
                    if (mCenter != null) {
                        float startDis = distance(mCenter, touchPoint);
                        float endDis = distance(mCenter, new PointF(move.getX() - drawRect.left, move.getY() - drawRect.top));
                        float scaleFactor = endDis / startDis;
                        Vector2D startVector = new Vector2D(mCenter.x, mCenter.y);
                        Vector2D curVec = new Vector2D(touchPoint.x, touchPoint.y);
                        curVec.subtract(startVector);
                        Vector2D endVec = new Vector2D(move.getX() - drawRect.left, move.getY() - drawRect.top);
                        endVec.subtract(startVector);
                        float angle = (float) Math.toDegrees(endVec.angleTo(curVec));
                        scaleAndRotateMat.postScale(scaleFactor, scaleFactor, mCenter.x, mCenter.y);
                        autoPostStickerRotate(angle);
                    }
                } else if (stickerTouched.getTouchType() == VideoSticker.TouchType.SIZE) {
                    // mTextSizePoints holds the centre, the right-middle point, the bottom-middle
                    // point and the display scale. The perpendicular feet of the touch on the two
                    // centre axes give half the new width and half the new height.
                    if (stickerTouched instanceof AnimTextSticker) {
                        AnimTextSticker tempSticker = (AnimTextSticker) stickerTouched;
                        if (mTextSizePoints != null && scaleAndRotateMat != null) {
                            //把当前的触点转成贴纸上的点
                            float padding = DensityUtil.dpToPx(getContext(),15);//在贴纸上，半径15dp范围的触点都算数
                            PointF newValidTouch = new PointF(touchPoint.x - padding / 2, touchPoint.y - padding / 2);

                            PointF leftUp = new PointF(mTextSizePoints[0], mTextSizePoints[1]);
                            PointF rightUp = new PointF(mTextSizePoints[2], mTextSizePoints[3]);
                            PointF leftDown = new PointF(mTextSizePoints[6], mTextSizePoints[7]);
                            float scale = mTextSizePoints[8];
                            PointF downP = getFoot(leftUp, leftDown, newValidTouch);
                            float newWidth = 2 * distance(downP, newValidTouch);
                            PointF widthP = getFoot(leftUp, rightUp, newValidTouch);
                            float newHeight = 2 * distance(widthP, newValidTouch);
                            // getStickerLocation adds the offset on each side, so it is removed
                            // twice. For example, at scale 1 with offset 5, a touch 60 px from the
                            // vertical axis gives a width of 120 - 10 = 110.
                            int out_offset = tempSticker.getOffset() * 2;
                            tempSticker.setStickerSize(Math.round(newWidth / scale) - out_offset, Math.round(newHeight / scale) - out_offset);

                            //重新计算贴纸的世界坐标点
                            float[] sticker = getStickerLocation();
                            // The size change moves the mapped centre. Translating by the old
                            // centre minus the new one keeps the sticker centred in place.
                            if (sticker != null) {
                                float translateX = leftUp.x - sticker[0];
                                float translateY = leftUp.y - sticker[1];
                                scaleAndRotateMat.postTranslate(translateX, translateY);
                            }
                        }
                    }
                } else if (stickerTouched.getTouchType() == VideoSticker.TouchType.ANGLE) {
                    // Rotation only, with no scaling and no snapping.
                    mCenter = getSpriteCenter();
                    if (mCenter != null) {
                        Vector2D startVector = new Vector2D(mCenter.x, mCenter.y);
                        Vector2D curVec = new Vector2D(touchPoint.x, touchPoint.y);
                        curVec.subtract(startVector);
                        Vector2D endVec = new Vector2D(move.getX() - drawRect.left, move.getY() - drawRect.top);
                        endVec.subtract(startVector);
                        float angle = (float) Math.toDegrees(endVec.angleTo(curVec));
                        scaleAndRotateMat.postRotate(angle, mCenter.x, mCenter.y);
                    }
                } else {
                    // A plain drag happens only with one pointer and no two-finger rotation during
                    // this touch. While a TouchScaleState keyframe is selected, the sticker shows
                    // a reminder instead of moving.
                    if (move.getPointerCount() < 2 && !isScaleAndRotation) {
                        if (!(stickerTouched.getNowSelectKeyframe() instanceof TouchVideoSticker.TouchScaleState)) {
                            scaleAndRotateMat.postTranslate(x, y);
                        } else {
                            stickerTouched.remindCantMoveSticker();
                        }
                    }
                }
            }
            // Becomes the start point for the next scroll's vectors and distances.
            touchPoint.x = move.getX() - drawRect.left;
            touchPoint.y = move.getY() - drawRect.top;
            invalidate();
            return true;
        }

    }

    private Matrix scaleAndRotateMat;


    /**
     * Brings the sticker's current keyframe up to nowTime and reports it to the listener.
     */
    private void updateStickerKeyframe(VideoSticker stickerTouched) {
        stickerTouched.updateNowKeyframe(nowTime);
        if (listener != null) {
            listener.keyframeSelected(stickerTouched);
        }
    }


    /**
     * Layout: [0,1] centre, [2,3] right-middle, [4,5] bottom-right, [6,7] bottom-middle, all in
     * view coordinates, and [8] the display scale. It is null while a non-text sticker is
     * selected.
     */
    private float[] mTextSizePoints;

    // 计算得到垂足
    private PointF getFoot(PointF a, PointF b, PointF p) {
        PointF foot = new PointF();
        float x1 = a.x;
        float y1 = a.y;
        float x2 = b.x;
        float y2 = b.y;
        float x0 = p.x;
        float y0 = p.y;

        float k = ((x2 - x1) * (x0 - x1) + (y2 - y1) * (y0 - y1))
                / ((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));

        foot.x = x1 + (x2 - x1) * k;
        foot.y = y1 + (y2 - y1) * k;

        return foot;
    }


    //获取贴纸的世界坐标点和缩放比例
    private float[] getStickerLocation() {
        if (selectVideoSticker instanceof AnimTextSticker) {
            AnimTextSticker tempSticker = (AnimTextSticker) selectVideoSticker;
            float[] sticker = new float[9];
            float offset = tempSticker.getOffset();
            float twidth = tempSticker.getWidth() + offset * 2;
            float theight = tempSticker.getHeight() + offset * 2;
            sticker[0] = twidth / 2f;
            sticker[1] = theight / 2f;
            sticker[2] = twidth;
            sticker[3] = sticker[1];
            sticker[4] = twidth;
            sticker[5] = theight;
            sticker[6] = sticker[0];
            sticker[7] = theight;
            selectVideoSticker.getShowMatrix(nowTime).mapPoints(sticker);
            PointF start = new PointF(sticker[0], sticker[1]);
            PointF end = new PointF(sticker[4], sticker[5]);
            PointF middle = new PointF(sticker[6], sticker[7]);
            PointF foot = getFoot(start, middle, end);
            float dis = distance(foot, end);
            sticker[8] = (2 * dis) / twidth;
            return sticker;
        }
        return null;
    }


    /**
     * Maps the local centre of the sticker through its show matrix at nowTime. Because it needs
     * scaleAndRotateMat, it returns null outside an active gesture, once onTouchUp has cleared
     * that matrix.
     */
    private PointF getSpriteCenter() {
        if (scaleAndRotateMat != null && selectVideoSticker != null) {
            RectF rfBG = new RectF(0, 0, selectVideoSticker.getWidth(),
                    selectVideoSticker.getHeight());
            Matrix mat = selectVideoSticker.getShowMatrix(nowTime);
            float[] sticker = new float[]{rfBG.centerX(), rfBG.centerY()};
            mat.mapPoints(sticker);
            return new PointF(sticker[0], sticker[1]);
        }
        return null;
    }

    /**
     * Centre used by the ROTATE and ANGLE branches of onScroll.
     */
    private PointF mCenter;
    /**
     * setScaleSticker is called on every scale event. The matrix is scaled only while moving with
     * two or more pointers; for example, a factor of 1.1 enlarges the sticker by 10% around its
     * centre.
     */
    private ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            EventManager.getEventManagerInstance().setScaleSticker();
            if (actionType == ActionType.CHANGE_STICKER_LOCATION && event.getPointerCount() >=2){
                EventManager.getEventManagerInstance().setKeyFrameTouch(true);
                float scaleFactor = detector.getScaleFactor();
                PointF mCenter = getSpriteCenter();
                if (scaleAndRotateMat != null && mCenter != null){
                    scaleAndRotateMat.postScale(scaleFactor, scaleFactor, mCenter.x, mCenter.y);
                }
            }
            return true;
        }

    };
    /**
     * Set by a two-finger rotation and cleared in onTouchUp. It blocks one-finger translation for
     * the rest of that touch.
     */
    private boolean isScaleAndRotation;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, so posted
     * keyframe updates run after the current touch dispatch.
     */
    private Handler handler = new Handler();

    /**
     * Lets the host drop the gesture state without clearing the matrices.
     */
    public void reTouchStickerActionType() {
        actionType = ActionType.NONE;
    }


    /**
     * drawRect covers the whole view, so its left and top offsets are zero. Only stickers already
     * in the list at resize time get the new canvas size here.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawRect.set(0, 0, w, h);
        if (videoStickerList != null) {
            for (VideoSticker sticker : videoStickerList) {
                sticker.setCanvasWidth(w);
                sticker.setCanvasHeight(h);
            }
        }
    }

    public boolean isRecording() {
        return actionType == ActionType.RECORD_ING;
    }

    public void setLockSelectState(boolean isLock) {
        lockSelectSticker = isLock;
    }

    public void setLockTouch(boolean lock) {
        isLockTouch = lock;
    }

    /**
     * Callbacks to the host. onPlay and onPause drive playback around recording, and
     * updateKeyframeShow and keyframeSelected refresh the keyframe display.
     */
    public interface TouchStickerListener {
        public void onClickEdit(AnimTextSticker preEditSticker);

        public void onPause();

        public void onPlay();

        public void cancelSelectSticker();

        public void keyframeSelected(VideoSticker sticker);

        public void selectSticker(VideoSticker selectVideoSticker);

        public void updateKeyframeShow();

        public void stopRecord();

        public void updateStickerTime();
    }

    /**
     * Most recent MotionEvent. The scale and rotate listeners read its pointer count, because they
     * receive only their detector.
     */
    private MotionEvent event;

    /**
     * During a normal drag, onScroll consumes the moves. After a long press, GestureDetector stops
     * reporting scrolls and leaves the up unhandled, so recording moves and the final up fall
     * through to the code below. A tap handled by onSingleTapUp returns here without reaching
     * onTouchUp.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        event = e;

        if (isLockTouch) {
            return super.onTouchEvent(e);
        }
        mRotateDetector.onTouchEvent(e);
        mScaleDetector.onTouchEvent(e);
        if (mGesture.onTouchEvent(e)) {
            return true;
        }
        if (selectVideoSticker == null) {
            return false;
        }
        // Recomputed on each down in handlingSelectSticker and on events the gesture detector did
        // not consume. Stays null while a non-text sticker is selected.
        mTextSizePoints = getStickerLocation();
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            if (actionType == ActionType.RECORD_ING) {
                // A second finger ends recording immediately.
                if (e.getPointerCount() > 1) {
                    //手，有两个指头，有触摸

                    stopTouchRecord();
                } else {
                    // Movement since the previous event shifts the recorded centre by the same
                    // amount.
                    float x = e.getX() - drawRect.left - touchPoint.x;
                    float y = e.getY() - drawRect.top - touchPoint.y;
                    stickerCenter.x += x;
                    stickerCenter.y += y;
                    // Adds the path point at nowTime, then removes the location state that
                    // getNowStickerLocation returns for nowTime with 300, unless it is a scale
                    // state.
                    selectVideoSticker.addTouchPoint(stickerCenter.x, stickerCenter.y, nowTime);
                    StickerShowState stickerShowState = selectVideoSticker.getNowStickerLocation(nowTime, 300);
                    if (!(stickerShowState instanceof TouchVideoSticker.TouchScaleState)) {
                        selectVideoSticker.delStickerLocation(stickerShowState);
                    }
                    // Recording past the sticker's end time flags the end time for extension.
                    if (nowTime > selectVideoSticker.getEndTime()) {
                        selectVideoSticker.setChangeEndTime(true);
                    }
                    listener.updateKeyframeShow();
                }
            }
            touchPoint.x = e.getX() - drawRect.left;
            touchPoint.y = e.getY() - drawRect.top;
            invalidate();
        }
        // The up or cancel either closes the recorded path or ends a normal edit.
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            selectVideoSticker.cancelRemindCantMoveSticker();
            if (actionType == ActionType.RECORD_ING) {
                stopTouchRecord();
            } else {
                onTouchUp();
            }
            invalidate();
        }
        return false;
    }


    /**
     * Pauses playback, tells the host to stop recording and clears the per-touch state. For
     * keyframe stickers, the touch type is reset, and on the next loop pass preview is turned on
     * and the keyframe display is refreshed.
     */
    private void onTouchUp() {
        if (listener != null) {
            listener.onPause();
            listener.stopRecord();
        }
        scaleAndRotateMat = null;
        mStickerRotateMatrix = null;
        headTouchScaleState = null;
        actionType = ActionType.NONE;
        isScaleAndRotation = false;
        if (selectVideoSticker != null && selectVideoSticker.isEnableKeyframe()) {
            selectVideoSticker.restTouchType();
            final TouchVideoSticker stickerTouched = selectVideoSticker;
            handler.post(new Runnable() {
                public void run() {
                    stickerTouched.setPreview(true);
                    EventManager.getEventManagerInstance().setKeyFrameTouch(true);
                    updateStickerKeyframe(stickerTouched);
                    if (listener != null) {
                        listener.updateKeyframeShow();
                    }
                    invalidate();
                }
            });
        }
    }

    /**
     * Pauses playback and resets the matrix and the action state. It keeps the selection,
     * mStickerRotateMatrix and headTouchScaleState.
     */
    private void stopRecord() {
        if (listener != null) {
            listener.onPause();
        }
        firstTimestamp = -1;
        scaleAndRotateMat = null;
        actionType = ActionType.NONE;
    }

    /**
     * Does nothing unless recording. It adds the last point at the current centre and time, stores
     * the end state paired with the head state, closes the path, then runs the normal touch-up
     * cleanup.
     */
    public void stopTouchRecord() {
        if (actionType != ActionType.RECORD_ING) {
            return;
        }
        if (selectVideoSticker != null) {
            selectVideoSticker.cancelRemindCantMoveSticker();
            selectVideoSticker.addTouchPoint(stickerCenter.x, stickerCenter.y, nowTime);
            selectVideoSticker.addTouchHeadOrEnd(nowTime, new Matrix(scaleAndRotateMat), headTouchScaleState);
            selectVideoSticker.finishATouch();

            updateStickerKeyframe(selectVideoSticker);
            onTouchUp();
            invalidate();
        }
    }

    public void setListener(TouchStickerListener listener) {
        this.listener = listener;
    }

    public TouchStickerView(Context context) {
        super(context);
        iniView();
    }

    public TouchStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Field initialisers run before the constructor body, so the scale and rotate listeners
     * already exist when the detectors are built. drawRect is created here so onSizeChanged and
     * the touch handlers can use it.
     */
    private void iniView() {
        videoStickerList = new ArrayList<>();
        touchPoint = new PointF();
        mTextSizePoints = new float[9];
        longTouchLocationBorder = DensityUtil.dpToPx(getContext(), longTouchLocationBorder);
        mScaleDetector = new ScaleGestureDetector(getContext(), onScaleGestureListener);

        mRotateDetector = new RotateGestureDetector(getContext(), onRotateListener);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mGesture = new GestureDetector(getContext(), new MyGestureListener());
        drawRect = new Rect();

    }

    /**
     * add video sticker
     *
     * @param sticker
     */
    public void addVideoSticker(VideoSticker sticker) {
        if (selectVideoSticker != null) {
            selectVideoSticker.setShowBorder(false);
        }
        videoStickerList.add(sticker);
        selectVideoSticker = (TouchVideoSticker) sticker;
        setSelectVideoSticker(sticker);
        invalidate();
    }


    /**
     * del VideoSticker
     *
     * @param sticker
     */
    public void delVideoSticker(VideoSticker sticker) {
        videoStickerList.remove(sticker);
        sticker.release();
        if (selectVideoSticker != null) {
            selectVideoSticker.setShowBorder(false);
        }
        selectVideoSticker = null;
        invalidate();
    }

    /**
     * Stickers that are not touch stickers are ignored, and the current selection stays unchanged.
     */
    public void setSelectVideoSticker(VideoSticker selectVideoSticker) {
        if (selectVideoSticker instanceof TouchVideoSticker) {
            this.selectVideoSticker = (TouchVideoSticker) selectVideoSticker;
            updateStickerKeyframe(this.selectVideoSticker);
        } else {
            return;
        }
        if (listener != null) {
            listener.updateKeyframeShow();
        }
    }

    /**
     * Hides the border of every sticker, and the edit control of every text sticker, before
     * dropping the selection.
     */
    public void cancelSelectVideoSticker() {
        for(int i =0;i<videoStickerList.size();i++){
            videoStickerList.get(i).setShowBorder(false);
            if(videoStickerList.get(i) instanceof  AnimTextSticker)
                ((AnimTextSticker) videoStickerList.get(i)).setShowEdit(false);
        }
        Log.i("MyData"," cancelSelectVideoSticker "+selectVideoSticker);
        selectVideoSticker = null;


        invalidate();
    }

    /**
     * project must be non-null, because its sticker list replaces the view's list.
     */
    public void setVideoProject(TimelineData project) {
        this.videoProject = project;
        videoStickerList = videoProject.getVideoStickers();
    }

    /**
     * While recording, each new time appends the current centre as a path point, so playback is
     * what advances the path. The selected sticker's keyframe is refreshed on every call while a
     * project is set.
     */
    public void playTime(long timestamp) {
        nowTime = timestamp;
        if (videoProject != null) {
            if (selectVideoSticker != null) {
                if (actionType == ActionType.RECORD_ING) {
                    if (stickerCenter != null) {
                        selectVideoSticker.addTouchPoint(stickerCenter.x, stickerCenter.y, nowTime);
                        StickerShowState stickerShowState = selectVideoSticker.getNowStickerLocation(nowTime, 300);
                        if (!(stickerShowState instanceof TouchVideoSticker.TouchScaleState)) {
                            selectVideoSticker.delStickerLocation(stickerShowState);
                        }
                        if (nowTime > selectVideoSticker.getEndTime()) {
                            selectVideoSticker.setChangeEndTime(true);
                        }
                        listener.updateKeyframeShow();
                    }
                }
                updateStickerKeyframe(selectVideoSticker);
            }

        }
        invalidate();
    }

    /**
     * The preview flag is set on the selected sticker before the time update runs.
     */
    public void playTime(long timestamp, boolean forPreview) {
        if (selectVideoSticker != null) {
            selectVideoSticker.setPreview(forPreview);
        }
        playTime(timestamp);
    }

    /**
     * Works only while a preview text is set; otherwise the time is not changed.
     */
    public void playAnimText(long timePreview) {
        if (previewAnimText == null) {
            return;
        }
        nowTime = timePreview;
        invalidate();
    }

    public void setPreviewAnimText(AnimTextSticker previewAnimText) {
        this.previewAnimText = previewAnimText;
    }

    /**
     * A preview text replaces all stickers in the drawing. Visibility is inclusive at both ends.
     * The selection border is drawn last, so it lies over every sticker.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (previewAnimText == null) {
            for (VideoSticker sticker : videoStickerList) {
                if (sticker.getStartTime() <= nowTime && nowTime <= sticker.getEndTime()) {
                    sticker.draw(canvas, nowTime);
                }
            }
        } else {
            previewAnimText.draw(canvas, nowTime);
        }
        if (selectVideoSticker != null && selectVideoSticker.getStartTime() <= nowTime && nowTime <= selectVideoSticker.getEndTime()) {
            selectVideoSticker.drawBorder(canvas, nowTime);
        }
    }


    /**
     * Drops only the reference. Unlike cancelSelectVideoSticker, it leaves borders and edit
     * controls as they are.
     */
    public void unSelectSticker() {
        selectVideoSticker = null;
    }

}
