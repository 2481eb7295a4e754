/*
 * Draws and drives a horizontal, zoomable multi-track timeline for a TimelineData project. Video
 * clips sit end to end on one row, with transitions, picture-in-picture overlays and audio effect
 * items around them, and music, effect, sticker and text tracks stack in collapsible rows that
 * scroll vertically. Touches go from onTouchEvent to a ScaleGestureDetector, which changes
 * pxTimeScale, and a GestureDetector, whose taps select, long presses start drags and scrolls pan
 * the view or drag trim thumbs. Shared state ties it together: xScroll is the content x under the
 * centre line, yScroll is the row offset, pxTimeScale is pixels per second, and selectTrackPart,
 * moveTrackPart and moveVideoTrackPart mark the active track. pix2time and time2pix walk the clip
 * list to convert positions, updateAllTrackCoords rebuilds every position after a change, and each
 * animation is a Runnable that reposts itself through the handler until its wall-clock duration is
 * over; iniTracks must supply the project first.
 */
package mobi.alriro.videotracks;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.AudioEffectPart;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.MediaPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.videotracks.rows.FilterTrackRow;
import mobi.alriro.videotracks.rows.TrackRow;
import mobi.alriro.videotracks.tracks.AudioEffectTrackItem;
import mobi.alriro.videotracks.tracks.AudioFadeTrack;
import mobi.alriro.videotracks.tracks.BaseTrack;
import mobi.alriro.videotracks.tracks.EffectLabelTrack;
import mobi.alriro.videotracks.tracks.EffectTrack;
import mobi.alriro.videotracks.tracks.StickerTrack;
import mobi.alriro.videotracks.tracks.TextTrack;
import mobi.alriro.videotracks.tracks.TransitionTrack;
import mobi.alriro.videotracks.tracks.VideoTrack;

import player.AppGlobals;
import app.util.DensityUtil;

/**
 * The view is its own scroll model. Content pixels are converted to screen pixels by translating
 * the canvas by startLocation - xScroll, so content x equal to xScroll is always drawn at
 * startLocation, the playhead.
 */
public class MultipleTracksView extends View {

    /**
     * Pinch zoom. A pinch is blocked while a clip is being reordered or a trim thumb is held, so
     * those drags can't also change scale.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // Returning false tells ScaleGestureDetector the event was not handled, so it keeps
            // accumulating the factor until a later onScale returns true.
            if (moveVideoTrackPart != null || selectLeftThumbFlag || selectRightThumbFlag) return false;

            // getFocusX is in screen coordinates; postTrackScale keeps the time under that point
            // fixed while the scale changes.
            postTrackScale(detector.getScaleFactor(), detector.getFocusX());

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Marks that a pinch happened, so ACTION_UP in onTouchEvent re-enables transition
            // shrinking on every clip and runs a full layout.
            isChangeScale = true;
        }
    }

    /**
     * Callbacks to the hosting screen. Several call sites invoke onCancelSelect, onClickPart and
     * similar methods without a null check, so a listener should be set before the user can touch
     * the view.
     */
    public interface TracksListener {
        public void moveFrameNumber(int frameNumber);

        public void moveToTime(long nowTime);

        public void onClickPart(TimeRange part);

        public void onClickVideoPart(VideoPart videoPart);

        public void onClickTransition(VideoPart nextPart);

        public void onCancelSelect();

        public void changeCutEnable(boolean enable);

        public void changePartTime(long nowTime);

        public void onAddVideoClick();

        void onPausePlay();
    }

    public interface MovePartListener {
    }

    protected MovePartListener movePartListener;
    protected PointF touchPoint;

    /**
     * Zero also means there is no audio effect strip. It becomes 33dp once the first audio effect
     * item exists, and the music row's top margin and the vertical scroll area both include it.
     */
    protected float audioEffectHeight = 0;  //音频特效行的高度 （可扩展）

    /**
     * Gate checked in onLongPress; when false, long presses start no drags at all.
     */
    protected boolean isLongPress = true;

    //覆盖的辅助对象
    protected BaseTrack moveTrackPart;    //辅助移动
    /**
     * Content x in pixels that lies under the centre line, so the playhead time is
     * pix2time(xScroll). panBy and AutoMoveThread.scrollBy accept a step only when it lands in
     * 0..trackWidth or moves back toward that range.
     */
    protected double xScroll;
    /**
     * Clip being reordered. It is taken out of videoTracks and out of the project while dragged,
     * and put back at insertPos by finishMoveVideoTrack.
     */
    protected VideoTrack moveVideoTrackPart;    //辅助移动
    /**
     * Marker drawn at the pending insertion point while a clip is dragged; its alpha is 0 until
     * the neighbouring clips finish sliding.
     */
    protected TrackMoveArrows partSwapCursor;    //交换同级片段的游标
    private PaintFlagsDrawFilter drawFilter;
    protected AddPartButton addPartButton;          //添加视频按钮
    protected TimeRuler trackTimeMeasure;              //片段尺标

    /**
     * Reused in every onDraw so no new list is allocated per frame; they are cleared and refilled
     * from the live lists each time.
     */
    List<BaseTrack> drawPartHolders = new ArrayList<BaseTrack>();
    List<VideoTrack> drawVideoPartHolders = new ArrayList<VideoTrack>();

    /**
     * Each row handler is built around the same list object listed below it, so those lists are
     * only cleared and refilled in place.
     */
    protected TrackRow musicRowHandler;
    protected List<BaseTrack> musicTracks;

    protected TrackRow effectRowHandler;
    /**
     * Audio effect items are drawn in list order, so the last element is on top; several places
     * move an item to the end to raise it.
     */
    protected List<BaseTrack> audioEffectTracks;
    protected List<BaseTrack> effectTracks;


    protected TrackRow stickerRowHandler;
    protected List<BaseTrack> stickerTracks;

    protected TrackRow textRowHandler;

    protected List<BaseTrack> textTracks;

    //transition
    protected List<TransitionTrack> transTracks;
    /**
     * Clip order here matches the project's video part order. pix2time and time2pix walk this
     * list, so layout and time conversion both depend on it.
     */
    protected List<VideoTrack> videoTracks;

    //画中画
    protected List<BaseTrack> overlayVideoTracks;
    /**
     * Sum of all clip widths (including their paddings) at the current scale, recomputed by
     * updateAllTrackCoords; it is the upper bound for xScroll.
     */
    protected float trackWidth;
    /**
     * Project duration in whole seconds times pxTimeScale, set in iniTracks; the integer division
     * drops any fraction of a second.
     */
    protected float validTrackWidth;

    /**
     * Limits for yScroll. changeBorderYScroll sets maxYScroll, and panBy applies vertical movement
     * only when at least one limit is non-zero.
     */
    protected float maxYScroll;
    protected float minYScroll;
    protected TracksListener tracksListener;

    /**
     * Vertical offset of the stacked rows. Tracks whose isMoveVertical is false ignore it, both
     * when drawn and when hit-tested.
     */
    protected double yScroll;
    private Paint paint;
    protected Paint centreLinePaint;
    protected Paint bgPaint;
    private Rect bgRect;
    /**
     * Top of the dark background strip behind the video row, in unscrolled coordinates.
     */
    protected float bgTopPadding = 0;
    /**
     * Given in dp and converted to pixels in iniView; the background strip starts this far left of
     * content x 0.
     */
    private float bgMaskLeftWidth = 15;
    /**
     * Given in dp and converted in iniView; this is the height of the video background strip and
     * the offset below which rows start.
     */
    protected float videoBgMaskHeight = 86;

    private GestureDetector mGesture;
    private ScaleGestureDetector mScaleDetector;

    /**
     * Playback position in milliseconds, updated by setProgress and by seekToPixel while the user
     * scrolls; onDraw passes it to the ruler's time label.
     */
    protected long nowTime;                     //当前时间点

    /**
     * Pixels per second of media. A change here only takes effect on screen after
     * updateAllTrackCoords re-runs.
     */
    protected float pxTimeScale;                //每秒对应的像素
    /**
     * 35dp per second, set in iniView; iniTracks and postTrackScale never go above it.
     */
    protected float maxPxTimeScale;             //每秒像素的最大值 （用于控制缩放的最大值）

    /**
     * The project model. Most mutating methods write to it and to the track lists together so that
     * both stay in the same order.
     */
    protected TimelineData videoProject;
    /**
     * Non-null only while a dragged clip is held within 40dp of either side edge.
     */
    private AutoMoveThread autoMoveThread;

    /**
     * Half the screen width (not the view width), set once in iniView.
     */
    protected float startLocation;              //当前视频的起始x轴位置 (一般都为屏幕中间)
    /**
     * Selected track. Depending on its type, taps and trims report it to tracksListener, and
     * onDraw paints it above its siblings.
     */
    protected BaseTrack selectTrackPart;            //当前片段句柄
    /**
     * Given in dp and converted in iniView. Scroll corrections longer than this are animated, and
     * shorter ones are applied at once.
     */
    protected float scrollMoveLimit = 5;            //移动的最小限制
    /**
     * Created without a Looper, so it is bound to the thread that constructs the view; all
     * animation frames and repaint posts go through it.
     */
    protected Handler handler = new Handler();
    /**
     * Converted through time2pix, which measures 300 ms from the timeline start, so the snap
     * distance also includes the first clip's left padding.
     */
    protected int adsorptionTime = 300;             //吸附值 （时间点）
    private float touchX, touchY;
    private static final String TOUCH_EDIT_PART_KEY = "long_touch_sticker_key";
    /**
     * Index in videoTracks where a dragged clip will land, from 0 to videoTracks.size(); it is
     * kept up to date by testInsertPosition.
     */
    private int insertPos;                    //视屏长按移动时的插入点
    /**
     * Set in onDown when the touch lands on a trim thumb of the selected track; it routes
     * horizontal scrolls into postLeftThumb or postRightThumb.
     */
    private boolean selectLeftThumbFlag = false;
    private boolean selectRightThumbFlag = false;
    /**
     * Result of testCutEnable, returned by isCutEnable.
     */
    private boolean isCutEnable = true;
    /**
     * Set at the end of a pinch and consumed on the next ACTION_UP or ACTION_CANCEL.
     */
    private boolean isChangeScale = false; //是否在缩放

    /**
     * Multiplies by display density; for example 50dp at density 3 gives 150 px. Unlike
     * DensityUtil.dpToPx it returns a float.
     */
    public static float dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }


    /**
     * Single-finger gestures. Every hit test first converts screen coordinates to content
     * coordinates with the current xScroll and yScroll.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 横向滚动
         */
        boolean horizontalScroll = false;
        /**
         * The first onScroll of a gesture fixes horizontal or vertical from the larger distance,
         * and that choice holds until the next onDown, so a diagonal drag never pans both ways.
         */
        boolean directionLocked = false;//规定只能横向或纵向

        /**
         * Only resets per-gesture state and hit-tests trim thumbs. The right thumb is checked
         * first, so a point inside both counts as right. Returning false has no effect because
         * onTouchEvent ignores the detector's result.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            directionLocked = false;
            selectLeftThumbFlag = false;
            selectRightThumbFlag = false;

            if (selectTrackPart != null) {
                float x = (float) screenToContentX(e.getX()); //获取到内容像素x
                float y = (float) screenToContentY(e.getY()); //获取到内容像素 y
                touchX = x;
                touchY = y;
                if (selectTrackPart.selectRightThumb(x, y)) {
                    selectRightThumbFlag = true;
                } else if (selectTrackPart.selectLeftThumb(x, y)) {
                    selectLeftThumbFlag = true;
                }
            }

            return false;
        }

        /**
         * Starts a drag. Clips are tested with the raw screen y because the video row never
         * scrolls vertically, and clips can only be reordered when there are at least two.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            if (isLongPress) {
                touchPoint.x = e.getX();
                touchPoint.y = e.getY();

                // A non-video selection is dropped first, because startMoveVideoTrack refuses to
                // start while a non-media part is selected.
                if (videoTracks.size() > 1) {
                    for (VideoTrack trackPartHolder : videoTracks) {
                        if (trackPartHolder.selectTrackPart((float) screenToContentX(e.getX()), e.getY())) {
                            //判断selectTrackPart是不是空，是不是属于Video
                            if (selectTrackPart != null && !(selectTrackPart.getPart() instanceof VideoPart)) {
                                unSelectPart();
                                if (tracksListener != null)
                                    tracksListener.onCancelSelect();
                            }
                            startMoveVideoTrack(trackPartHolder, e.getX());
                            invalidate();
                            break;
                        }
                    }
                }
                // Other tracks are tested in getAllTrackList order, raised overlays and audio
                // effects first. Tracks that do not scroll vertically get yScroll removed again,
                // which leaves the screen y.
                List<BaseTrack> trackPartList = getAllTrackList();
                trackPartList.removeAll(videoTracks);
                trackPartList.removeAll(transTracks);
                for (BaseTrack trackPartHolder : trackPartList) {
                    float x = (float) screenToContentX(e.getX()); //获取到内容像素x
                    float y = (float) screenToContentY(e.getY()); //获取到内容像素 y
                    if (!trackPartHolder.isMoveVertical()) {
                        y -= yScroll;
                    }
                    if (trackPartHolder.selectTrackPart(x, y)) {
                        startMoveTrackPart(trackPartHolder);
                        invalidate();
                        break;
                    }
                }
                //长按后将选中的画中画或音效轨道移到最上层
                if (selectTrackPart != null) {
                    // Putting the track at the end of its list makes onDrawWidgets draw it last,
                    // and because getAllTrackList reverses these lists it is also hit-tested
                    // first.
                    if (selectTrackPart instanceof EffectTrack) {
                        overlayVideoTracks.remove(selectTrackPart);
                        overlayVideoTracks.add(selectTrackPart);
                    } else if (selectTrackPart instanceof AudioEffectTrackItem) {
                        audioEffectTracks.remove(selectTrackPart);
                        audioEffectTracks.add(selectTrackPart);
                    }
                }
            }
        }

        /**
         * Order of checks: the add-clip button, then the audio effect strip through
         * isClickWidgets, then every other track from front to back. Only the first track hit
         * changes its selection; every later track is deselected.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            //点击除了视频片段的处理。
            //判断主要的辅助对象的处理
            List<BaseTrack> trackList = getTouchAllTrackList();
            boolean hasSelect = false;
            float x = (float) screenToContentX(e.getX()); //获取到内容像素x
            float y = (float) screenToContentY(e.getY()); //获取到内容像素 y

            // The tap is consumed only when a listener exists; otherwise it falls through to the
            // track tests.
            if (addPartButton != null && addPartButton.isClick(x, y)) {
                if (tracksListener != null) {
                    tracksListener.onAddVideoClick();
                    return true;
                }

            }
            touchX = x;
            touchY = y;
            // isClickWidgets is given the screen y because audio effect items do not scroll
            // vertically.
            if (isClickWidgets(x, e.getY())) {
                if (selectTrackPart != null) {
                    if (selectTrackPart instanceof EffectTrack) {
                        overlayVideoTracks.remove(selectTrackPart);
                        overlayVideoTracks.add(selectTrackPart);
                        tracksListener.onClickPart(selectTrackPart.getPart());
                    } else if (selectTrackPart instanceof AudioEffectTrackItem) {
                        audioEffectTracks.remove(selectTrackPart);
                        audioEffectTracks.add(selectTrackPart);
                    }
                }
                return true;
            }
            // Once a track has been hit, hasSelect makes every remaining track in the list
            // deselect and skip its own hit test.
            for (BaseTrack trackPartHolder : trackList) {
                if (hasSelect) {
                    trackPartHolder.setSelect(false);
                    continue;
                }
                //判断是否是选择当前片段并处理事件
                float y2 = y;
                // Same coordinate rule as in onLongPress: tracks that do not scroll vertically are
                // tested against the screen y.
                if (!trackPartHolder.isMoveVertical()) {
                    y2 -= yScroll;
                }
                // A hit on the already selected track toggles it off and reports onCancelSelect; a
                // hit on any other track makes it the new selection.
                if (trackPartHolder.selectTrackPart(x, y2)) {
                    hasSelect = true;
                    //判断选中或取消
                    if (trackPartHolder.isSelect()) {
                        selectTrackPart = null;
                        trackPartHolder.setSelect(false);
                        tracksListener.onCancelSelect();
                    } else {
                        selectTrackPart = trackPartHolder;
                        trackPartHolder.setSelect(true);
                    }
                } else {
                    trackPartHolder.setSelect(false);
                }
            }

            // Tapping empty space with nothing selected toggles the row under the tap between
            // small and large and collapses every other row; with a selection, only onCancelSelect
            // is sent.
            if (!hasSelect) {
                if (selectTrackPart != null) {
                    tracksListener.onCancelSelect();
                } else {
                    //点击的时候缩放row栏的高度
                    List<TrackRow> rowHandlers = getRowHandlers();
                    // continue skips the setSmall(true) below, so only the tapped row can end up
                    // expanded.
                    for (TrackRow row : rowHandlers) {
                        if (row.contains(y)) {
                            row.setSmall(!row.isSmall());
                            continue;
                        }
                        row.setSmall(true);

                    }
                }
            }

            invalidate();

            // Clips and row tracks also move the playhead into the tapped part through
            // movePlayToSelectPart; transitions only report the clip that follows them.
            if (selectTrackPart != null) {
                if (selectTrackPart instanceof VideoTrack) {
                    tracksListener.onClickVideoPart(((VideoTrack) selectTrackPart).getVideoPart());
                    movePlayToSelectPart(selectTrackPart);
                } else if (selectTrackPart instanceof TransitionTrack) {
                    tracksListener.onClickTransition(((TransitionTrack) selectTrackPart).getVideoPart());
                } else {
                    tracksListener.onClickPart(selectTrackPart.getPart());
                    movePlayToSelectPart(selectTrackPart);
                }

                return true;
            }


            return false;
        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {

            return false;
        }


        /**
         * GestureDetector passes distanceX as previous x minus current x, so it is positive when
         * the finger moves left. Thumbs get -distanceX so they follow the finger, and panning uses
         * distanceX so the content follows the finger.
         */
        @Override
        public boolean onScroll(MotionEvent e0, MotionEvent e1, float distanceX, float distanceY) {

            // Example: distances (8, 3) lock this gesture to horizontal; a later (1, 9) still pans
            // sideways.
            if (!directionLocked) {
                horizontalScroll = Math.abs(distanceX) > Math.abs(distanceY);
                directionLocked = true;
            }

            if (horizontalScroll) {
                // Dragging a thumb changes only the track's displayed bounds. The new times are
                // written in adsorbSelectedPart when the finger lifts.
                if (selectTrackPart != null && (selectLeftThumbFlag || selectRightThumbFlag)) {

                    if (selectLeftThumbFlag) {
                        selectTrackPart.postLeftThumb(-distanceX);
                    } else {
                        selectTrackPart.postRightThumb(-distanceX);
                    }

                } else if (moveVideoTrackPart == null && moveTrackPart == null) {
                    // Panning is blocked during any drag. seekToPixel reports the new frame to the
                    // listener right away, so playback follows the scroll.
                    scrollTracksBy(distanceX, 0);
                    seekToPixel(xScroll);
                }
            } else {
                scrollTracksBy(0, distanceY);
            }
            invalidate();

            return true;
        }

        /**
         * Uses half the displacement between the down and up events as the distance, not the
         * velocity. For example, a drag from x=600 to x=200 scrolls 200 px. The seek goes straight
         * to the target, clamped to trackWidth, and the scroll eases over 300 ms.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (!selectLeftThumbFlag && !selectRightThumbFlag && moveTrackPart == null && moveVideoTrackPart == null) {
                    // Both events' x values are screen coordinates, so their difference needs no
                    // conversion.
                    double distanceX = (e1.getX() - e2.getX()) / 2.0;
                    double temp = xScroll + distanceX;
                    if (temp > trackWidth) temp = trackWidth;
                    seekToPixel(temp);
                    scrollTracksBy(distanceX, 0, 300);

                }
            } else {
                double distanceY = (e1.getY() - e2.getY()) / 2.0;
                scrollTracksBy(0, distanceY, 300);
            }


            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }
    }

    /**
     * Updates nowTime and reports the frame index at that content x; it does not change xScroll
     * itself.
     */
    private void seekToPixel(double scrollX) {
        if (null != videoProject) {
            nowTime = pix2time(scrollX);
            int frameNum = videoProject.getFrameIndexAtTime(nowTime);
            if (null != tracksListener) {
                tracksListener.moveFrameNumber(frameNum);
            }
        }
    }

    /**
     * Inverse of screenToContentX. Example: with startLocation 540 and xScroll 1000, content x
     * 1000 maps to screen 540 and content 460 maps to screen 0.
     */
    private double pixelToScreenX(double amount) {
        return (amount - xScroll) + startLocation;
    }

    /**
     * Screen x to content x: screen 540 gives xScroll, and each pixel left of centre is one
     * content pixel before it.
     */
    private double screenToContentX(double amount) {
        return (amount + xScroll) - startLocation;
    }

    /**
     * Applies only to tracks that scroll vertically; callers subtract yScroll again for the
     * others.
     */
    private double screenToContentY(double amount) {
        return amount + yScroll;
    }

    /**
     * Raises the alpha of every track other than clips and transitions from 0 to 255 over 300 ms,
     * undoing the setAlpha(0) in startMoveVideoTrack. The list is captured once when the call is
     * made.
     */
    private void fadeOutOtherTracks() {
        final long startTime = System.currentTimeMillis();
        final List<BaseTrack> tracks = getAllTrackList();
        tracks.removeAll(videoTracks);
        tracks.removeAll(transTracks);
        final double totalFadeTime = 300;
        runInMainAndRepaint(new Runnable() {
            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                // Wall-clock time clamps at the duration, so the last frame always gets exactly
                // 255, however late it runs.
                double timeSinceStart = Math.min(totalFadeTime, nowTime - startTime);
                double alpha = easeOut(timeSinceStart, 0, 255, totalFadeTime);
                for (BaseTrack trackPartHolder : tracks) {
                    trackPartHolder.setAlpha((int) alpha);
                }
                if (timeSinceStart < totalFadeTime) {
                    runInMainAndRepaint(this);
                }
            }
        });
    }

    /**
     * Slides a clip's left and top toward a target over 300 ms. The ValueAnimators are never
     * started; they only interpolate values through setCurrentPlayTime, using ValueAnimator's
     * default interpolator.
     */
    private void animateVideoTrack(VideoTrack track, float left) {
        // Start and end values are read once at call time; the top target is the normal video row
        // top.
        final ValueAnimator leftAnimator = ValueAnimator.ofFloat(track.getLeftValue(), left);
        final ValueAnimator topAnimator = ValueAnimator.ofFloat(track.getTopValue(), getVideoTrackTopPadding());
        final float totalTime = 300;
        leftAnimator.setDuration((long) totalTime);
        topAnimator.setDuration((long) totalTime);
        final long startTime = System.currentTimeMillis();
        runInMainAndRepaint(new Runnable() {
            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                long timeSinceStart = (long) Math.min(totalTime, nowTime - startTime);

                leftAnimator.setCurrentPlayTime(timeSinceStart);
                topAnimator.setCurrentPlayTime(timeSinceStart);

                float curLeft = (Float) leftAnimator.getAnimatedValue();
                float curTop = (Float) topAnimator.getAnimatedValue();

                // Only the difference between the interpolated target and the clip's current
                // position is applied, so each frame corrects any drift left by earlier frames.
                float leftOff = curLeft - track.getLeftValue();
                float topOff = curTop - track.getTopValue();

                track.postLeftMobile(-leftOff);
                track.postTopMobile(-topOff);

                if (timeSinceStart < totalTime) {
                    runInMainAndRepaint(this);
                } else {
                    // A full layout at the end puts the clip at its exact place in the sequence
                    // and reloads thumbnails for the new positions.
                    updateAllTrackCoords();
                    updateTracksVisible(true);
                }
            }
        });
    }

    /**
     * Returns a fresh list that callers may change freely. Overlays and audio effects are reversed
     * so the one drawn last comes first, because lookups such as selectTracksPart and delPart stop
     * at the first match.
     */
    protected List<BaseTrack> getAllTrackList() {
        List<BaseTrack> trackPartHolders = new ArrayList<BaseTrack>();
        List<BaseTrack> combinedTransParts = new ArrayList<BaseTrack>(overlayVideoTracks);
        Collections.reverse(combinedTransParts);

        List<BaseTrack> audioTrackList = new ArrayList<BaseTrack>(audioEffectTracks);
        Collections.reverse(audioTrackList);
        trackPartHolders.addAll(combinedTransParts);
        trackPartHolders.addAll(audioTrackList);
        trackPartHolders.addAll(transTracks);
        trackPartHolders.addAll(videoTracks);
        trackPartHolders.addAll(musicTracks);
        trackPartHolders.addAll(effectTracks);
        trackPartHolders.addAll(stickerTracks);
        trackPartHolders.addAll(textTracks);
        return trackPartHolders;
    }

    /**
     * Hit-test order for taps. Transitions come before clips, so a tap on a transition marker
     * lying over a clip edge selects the transition; audio effect items are left out because
     * isClickWidgets handles them.
     */
    protected List<BaseTrack> getTouchAllTrackList() {
        List<BaseTrack> trackPartList = new ArrayList<BaseTrack>();

        List<BaseTrack> combinedTransParts = new ArrayList<BaseTrack>(overlayVideoTracks);
        Collections.reverse(combinedTransParts);
        trackPartList.addAll(combinedTransParts);
        trackPartList.addAll(transTracks);//先转场
        trackPartList.addAll(videoTracks);

        List<BaseTrack> audioTrack = new ArrayList<BaseTrack>(musicTracks);
        Collections.reverse(audioTrack);
        trackPartList.addAll(audioTrack);

        List<BaseTrack> effects = new ArrayList<BaseTrack>(effectTracks);
        Collections.reverse(effects);
        trackPartList.addAll(effects);

        List<BaseTrack> stickers = new ArrayList<BaseTrack>(stickerTracks);
        Collections.reverse(stickers);
        trackPartList.addAll(stickers);

        List<BaseTrack> text = new ArrayList<BaseTrack>(textTracks);
        Collections.reverse(text);
        trackPartList.addAll(text);

        return trackPartList;
    }

    // cubic in
    public double easeIn(double currentTime, double beginningValue, double changeInValue, double duration) {
        // Cubic ease-in: begin + change × (t/d)³. The assignment inside the expression reuses
        // currentTime as t/d; at half the duration the result is 12.5% of change.
        return changeInValue * (currentTime /= duration) * currentTime * currentTime + beginningValue;
    }

    // cubic out
    public double easeOut(double currentTime, double beginningValue, double changeInValue, double duration) {
        // Cubic ease-out: begin + change × ((t/d − 1)³ + 1). Example: t=150, d=300 gives (−0.5)³ =
        // −0.125, so 87.5% of change; most motion happens early.
        return changeInValue * ((currentTime = currentTime / duration - 1) * currentTime * currentTime + 1) + beginningValue;
    }

    // cubic in out
    public double easeInOut(double currentTime, double beginningValue, double changeInValue, double duration) {

        // Splits the duration in two. The first half is ease-in up to change/2, the second half is
        // ease-out for the rest; at t = d/2 the value is exactly begin + change/2.
        double d = duration / 2;
        double t = currentTime / d;

        if (t < 1)
            return changeInValue / 2 * t * t * t + beginningValue;

        t = t - 2;
        double time = changeInValue / 2 * (t * t * t + 2) + beginningValue;

        return time;
    }

    /**
     * Decides whether the clip under the playhead can be split there. The clip is found by testing
     * xScroll at the clip's own vertical centre, so only x matters.
     */
    protected void testCutEnable() {

        for (VideoTrack videoTrack : videoTracks) {
            float y = videoTrack.getTopValue();
            if (videoTrack.selectTrackPart((float) xScroll, y + videoTrack.getTrackHeight() / 2)) {
                // Milliseconds from the playhead to the clip's right edge. This includes the right
                // padding; for example 70 px at 35 px/s gives 2000 ms.
                double endTime = (videoTrack.getRightValue() - xScroll) / videoTrack.getPxTimeScale() * 1000;
                double startTime = xScroll - videoTrack.getLeftValue();
                // A playhead within leftPadding pixels after the clip's left edge is in the
                // transition area, so cutting is off. Only the other branch reports the result to
                // the listener.
                if (videoTrack.getLeftValue() < xScroll && Math.abs(startTime) < videoTrack.getLeftPadding()) {
                    isCutEnable = false;
                } else {
                    // Both sides of the cut must be longer than the part's minimum time; startTime
                    // is turned from pixels to milliseconds first.
                    double minTime = videoTrack.getVideoPart().getMinTime();
                    startTime = startTime / videoTrack.getPxTimeScale() * 1000;
                    if (startTime > minTime && endTime > minTime) {
                        isCutEnable = true;
                    } else {
                        isCutEnable = false;
                    }
                    if (tracksListener != null) {
                        tracksListener.changeCutEnable(isCutEnable);
                    }
                }

                break;
            }
        }

    }

    /**
     * @param horizontal change in x value
     * @param vertical   change in y value
     */
    protected synchronized boolean panBy(double horizontal, double vertical) {
        // Horizontal steps are all-or-nothing and are never clamped. Example: trackWidth 1000,
        // xScroll 990, step +20 gives 1010 and is dropped; a step of +5 is applied.
        boolean changed = false;
        // True when the step is positive. Outside the 0..trackWidth range, only steps heading back
        // toward it are accepted.
        boolean flag = xScroll + horizontal > xScroll;
        if (0 <= xScroll + horizontal && xScroll + horizontal <= trackWidth)
            changed = true;
        else if (0 > xScroll + horizontal && flag)
            changed = true;
        else if (xScroll + horizontal > trackWidth && !flag)
            changed = true;

        if (changed) {
            xScroll += horizontal;
            testCutEnable();
            updateTracksVisible(true);
        }

        // Vertical movement is clamped to [minYScroll, maxYScroll]; when both limits are 0 the
        // rows are not scrollable and vertical input is ignored.
        if (maxYScroll != 0 || minYScroll != 0) {
            yScroll += vertical;

            if (yScroll < minYScroll) {
                yScroll = minYScroll;
            }

            if (yScroll > maxYScroll) {
                yScroll = maxYScroll;
            }
        }
        // Audio effect items shrink as the rows scroll over them. Example: strip height 99 px and
        // yScroll 49.5 give a scale of 0.5; the value never goes below 0.
        if (audioEffectHeight != 0) {
            float progress = 1f - (float) (yScroll / audioEffectHeight);
            if (progress < 0) {
                progress = 0;
            }
            for (int i = 0; i < audioEffectTracks.size(); i++) {
                ((AudioEffectTrackItem) audioEffectTracks.get(i)).setScale(progress);

            }

        }

        // Receives xScroll after every pan so the add-clip button stays in step with scrolling.
        addPartButton.setScaleX(xScroll);

        return changed;
    }

    /**
     * Applies one pinch step around focusX. A step that would go beyond maxPxTimeScale keeps the
     * old scale, and transition shrinking is turned off on every clip until the finger lifts.
     */
    public void postTrackScale(float scale, float focusX) {
        float oldPxTimeScale = pxTimeScale;
        pxTimeScale = oldPxTimeScale * scale;
        // Reverting instead of clamping means an oversized zoom step has no effect at all.
        if (pxTimeScale > maxPxTimeScale) {
            pxTimeScale = oldPxTimeScale;
        }
        // When every clip passes testMinValidWidth, the scale is rebased on the smallest
        // getMinPxTimeScale among the clips: multiplied by the factor when zooming in, and set to
        // it exactly when zooming out.
        boolean allValid = true;
        float minPxTimeScale = Float.MAX_VALUE;
        for (VideoTrack videoTrack : videoTracks) {
            if (!videoTrack.testMinValidWidth(pxTimeScale)) {
                allValid = false;
            }
            float trackMinPxTimeScale = videoTrack.getMinPxTimeScale();
            if (minPxTimeScale > trackMinPxTimeScale) {
                minPxTimeScale = trackMinPxTimeScale;
            }
            videoTrack.setEnableChangeSmallTrans(false);
        }
        // minPxTimeScale stays Float.MAX_VALUE when there are no clips; allValid is then also
        // true, so the scale would be set from that value.
        if (allValid) {
            if (scale > 1) {
                pxTimeScale = minPxTimeScale * scale;
            } else {
                pxTimeScale = minPxTimeScale;
            }
        }
        //以缩放焦点所在的时间为基准重新计算xScroll
        float focusOffset = focusX - startLocation;
        // The focus stays fixed in time. Example: startLocation 540 and focusX 740 give an offset
        // of 200; if content xScroll+200 was 5000 ms, xScroll becomes time2pix(5000) − 200 at the
        // new scale.
        long focusTime = pix2time(xScroll + focusOffset);
        updateAllTrackCoords();
        xScroll = time2pix(focusTime) - focusOffset;
        testCutEnable();
        // false selects rough thumbnail lookup during the pinch; ACTION_UP later asks for exact
        // thumbnails.
        updateTracksVisible(false);
        if (videoProject != null) {
            trackTimeMeasure.update(pxTimeScale, trackWidth, videoProject.getDuration());
        }
        addPartButton.setScaleX(xScroll);
        invalidate();
    }

    /**
     * Keeps scrolling while a dragged clip is held near a side edge. The thread only posts
     * moveWhileScrolling to the handler every 15 ms, so all state changes happen on the handler's
     * thread.
     */
    private class AutoMoveThread extends Thread {
        /**
         * Pixels per tick; negative scrolls toward the start. moveVideoTrackTo sets it to
         * 50dp/1000×20, about 1dp per tick, so roughly 67dp per second at the 15 ms sleep.
         */
        float speed;

        /**
         * Cleared by moveVideoTrackTo or onTouchEvent to end the loop; a post already queued may
         * still run once.
         */
        boolean running = true;

        @Override
        public void run() {
            while (running) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        moveWhileScrolling();
                    }
                });
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * When the content scrolls, the dragged clip is shifted by the same distance so it stays
         * under the finger, and the insertion point is rechecked using the finger's new content x.
         */
        private void moveWhileScrolling() {
            if (scrollBy(speed)) {
                if (moveVideoTrackPart != null)
                    moveVideoTrackPart.postLeftMobile(-speed);
                testInsertPosition((float) screenToContentX(touchPoint.x));

                invalidate();
            }
        }

        /**
         * Same acceptance rule as panBy, but without the cut check, the vertical scroll or the
         * add-button update.
         */
        private boolean scrollBy(double speed) {
            boolean changed = false;
            boolean flag = xScroll + speed > xScroll;
            if (0 <= xScroll + speed && xScroll + speed <= trackWidth)
                changed = true;
            else if (0 > xScroll + speed && flag)
                changed = true;
            else if (xScroll + speed > trackWidth && !flag)
                changed = true;

            if (changed) {
                xScroll += speed;
                updateTracksVisible(true);
            }

            return changed;
        }
    }

    public MultipleTracksView(Context context) {
        super(context);
        iniView();
    }

    public MultipleTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * The lists must exist before callCreateTrackRowHandlers, which passes them to the row
     * constructors; later code clears and refills them instead of replacing them.
     */
    private void iniView() {
        videoTracks = new ArrayList<VideoTrack>();
        stickerTracks = new ArrayList<BaseTrack>();
        textTracks = new ArrayList<BaseTrack>();
        musicTracks = new ArrayList<BaseTrack>();
        audioEffectTracks = new ArrayList<>();
        effectTracks = new ArrayList<BaseTrack>();
        transTracks = new ArrayList<TransitionTrack>();
        overlayVideoTracks = new ArrayList<>();

        // Both detectors receive every event from onTouchEvent; the gesture detector is skipped
        // while a pinch is in progress.
        mGesture = new GestureDetector(getContext(), new GestureListener());
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

        paint = new Paint();
        paint.setColor(Color.parseColor("#C981DF"));
        paint.setStyle(Paint.Style.FILL);

        touchPoint = new PointF();

        centreLinePaint = new Paint();
        centreLinePaint.setStyle(Paint.Style.FILL);
        centreLinePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 2));

        centreLinePaint.setColor(Color.WHITE);

        // The playhead is placed at half the screen width, so content x xScroll is drawn at the
        // screen centre, where drawCentreLine draws its line.
        float sw = DensityUtil.getScreenWidth(getContext());
        startLocation = sw / 2;
        bgMaskLeftWidth = DensityUtil.dpToPx(getContext(), bgMaskLeftWidth);

        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#272727"));
        bgPaint.setStyle(Paint.Style.FILL);
        bgRect = new Rect();

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);


        // Must be converted before callCreateTrackRowHandlers, because the music row uses
        // videoBgMaskHeight as its top margin.
        videoBgMaskHeight = DensityUtil.dpToPx(getContext(), videoBgMaskHeight);
        scrollMoveLimit = DensityUtil.dpToPx(getContext(), scrollMoveLimit);

        // Runs through an overridable hook, so a subclass can build different rows.
        callCreateTrackRowHandlers();

        // About 105 px per second at density 3; this is the zoom-in limit.
        maxPxTimeScale = DensityUtil.dpToPx(getContext(), 35);

        partSwapCursor = createPartSwapCursor();
        addPartButton = createAddPartButton();
        setTrackTimeMeasure();

        // Thumbnails finish loading asynchronously; the repaint is posted through the handler so
        // invalidate runs on the view's thread.
        VideoTrackIconPool.getInstance().setListener(new VideoTrackIconPool.FinishListener() {
            @Override
            public void onFinish() {
                postInvalidateView();
            }
        });

    }

    //工厂方法
    protected TrackMoveArrows createPartSwapCursor() {
        // Factory hooks so subclasses can supply their own cursor and button.
        return new TrackMoveArrows();
    }

    /**
     * May return null in a subclass; every use of addPartButton in draw and fade code checks for
     * null, but panBy and postTrackScale call it directly.
     */
    protected AddPartButton createAddPartButton() {
        return new AddPartButton();
    }

    protected void callCreateTrackRowHandlers() {
        createTrackRowHandlers();
    }


    /**
     * The ruler places its ticks through this view's own time mapping, so the ticks follow clip
     * paddings instead of a linear scale.
     */
    protected void setTrackTimeMeasure() {
        trackTimeMeasure = new TimeRuler();
        trackTimeMeasure.setProxy(new TimeRuler.TimeProxy() {
            @Override
            public long pix2time(double pixel) {
                return MultipleTracksView.this.pix2time(pixel);
            }

            @Override
            public double time2pix(double time) {
                return MultipleTracksView.this.time2pix(time);
            }
        });
    }

    /**
     * Puts the video row right below the ruler when the project has any stickers, filters, audio,
     * touch animations or frame parts, because rows will appear below it. Otherwise it centres the
     * row in the height below 50dp.
     */
    protected float getVideoTrackTopPadding() {
        if (videoProject != null && (videoProject.getVideoStickerCount() > 0 ||
                videoProject.getFilterCount() > 0 ||
                videoProject.getAudioPartCount() > 0 ||
                videoProject.getTouchAnimPartCount() > 0 ||
                videoProject.getFramePartCount() > 0)) {
            return trackTimeMeasure.getHeight();
        } else {
            // Example: height 600 px and 50dp = 150 px give a top of 225. Before layout
            // getHeight() is 0 and the result is negative, which is one reason onSizeChanged lays
            // everything out again.
            int topHeight = DensityUtil.dpToPx(getContext(), 50);
            return (getHeight() - topHeight) / 2f;
        }

    }

    /**
     * Full layout at the current scale. Clips are placed end to end from x 0, then every other
     * track is positioned from its times; time2pix reads clip widths, so clips must be placed
     * first.
     */
    protected void updateAllTrackCoords() {
        float curTrackWidth = 0;
        float topPadding = getVideoTrackTopPadding();
        for (VideoTrack videoTrack : videoTracks) {
            videoTrack.setPxTimeScale(pxTimeScale);
            videoTrack.update();
            videoTrack.postLocationData(curTrackWidth, topPadding, curTrackWidth, topPadding);
            curTrackWidth += videoTrack.getTrackWidth();
        }
        // The swap cursor's vertical position follows the video row.
        partSwapCursor.setY(topPadding);
        trackWidth = curTrackWidth;
        // Zooming out can shorten the content, so xScroll is pulled in to the new end.
        if (xScroll > trackWidth) xScroll = trackWidth;
        // Music, effect, sticker and text tracks only need their x positions recomputed; the row
        // handlers arrange them vertically in shotAllTrackPart.
        List<BaseTrack> batchTracks = new ArrayList<BaseTrack>();
        batchTracks.addAll(musicTracks);
        batchTracks.addAll(effectTracks);
        batchTracks.addAll(stickerTracks);
        batchTracks.addAll(textTracks);

        for (BaseTrack trackPartHolder : batchTracks) {
            iniTrackPartLocation(trackPartHolder);
        }

        // Audio effect items also run update() after being placed.
        for (BaseTrack trackPartHolder : audioEffectTracks) {
            iniTrackPartLocation(trackPartHolder);
            trackPartHolder.update();
        }

        // Rows are arranged last because they use the new x positions.
        shotAllTrackPart();
    }

    /**
     * Asks each row to arrange its tracks, then recomputes the vertical scroll limits from the
     * resulting row heights.
     */
    protected void shotAllTrackPart() {

        if (musicRowHandler != null)
            musicRowHandler.shotAllTrackPart();
        if (effectRowHandler != null)
            effectRowHandler.shotAllTrackPart();
        if (stickerRowHandler != null)
            stickerRowHandler.shotAllTrackPart();
        if (textRowHandler != null)
            textRowHandler.shotAllTrackPart();


        changeBorderYScroll();
    }

    /**
     * Expands one row and collapses all the others; null is ignored.
     */
    protected void showRowHandler(TrackRow rowHandler) {
        if (rowHandler != null) {
            List<TrackRow> rowHandlers = getRowHandlers();

            for (TrackRow row : rowHandlers) {
                if (rowHandler != row) {
                    row.setSmall(true);
                }

            }
            rowHandler.setSmall(false);
        }
    }

    /**
     * maxYScroll is the summed height of all rows. When that is more than the space below the
     * video strip and the audio effect strip, the limit is the sum minus half that space;
     * otherwise scrolling is disabled and reset to 0.
     */
    protected void changeBorderYScroll() {
        ///计算出滚动边界
        if (musicRowHandler != null) {
            maxYScroll = musicRowHandler.getHeight();
        } else {
            maxYScroll = 0;
        }
        if (effectRowHandler != null) {
            maxYScroll += effectRowHandler.getHeight();
        }
        if (stickerRowHandler != null) {
            maxYScroll += stickerRowHandler.getHeight();
        }
        if (textRowHandler != null) {
            maxYScroll += textRowHandler.getHeight();
        }

        // Example: rows total 900 px and the space is 600 px, so maxYScroll = 900 − 300 = 600.
        // With rows totalling 400 px, yScroll and maxYScroll both become 0.
        float height = getHeight() - videoBgMaskHeight - audioEffectHeight;
        if (maxYScroll > height) {
            maxYScroll = maxYScroll - height / 2;
        } else {
            yScroll = maxYScroll = 0;
        }
    }


    /**
     * Each row wraps the live list for its kind of track; the order here matches the top-to-bottom
     * chain set up next.
     */
    protected void createTrackRowHandlers() {
        musicRowHandler = createMusicRowHandler(musicTracks);
        effectRowHandler = createEffectRowHandler(effectTracks);
        stickerRowHandler = createStickerRowHandler(stickerTracks);
        textRowHandler = createTextRowHandler(textTracks);

        iniRowHandlerSequence();
    }

    /**
     * Links the rows top to bottom: music, effect, sticker, text. It must run again whenever a row
     * handler is replaced, or the new row stays unlinked.
     */
    protected void iniRowHandlerSequence() {
        if (musicRowHandler != null) {
            musicRowHandler.setBelowTrackPartRowHandler(effectRowHandler);
        }
        if (effectRowHandler != null) {
            effectRowHandler.setBelowTrackPartRowHandler(stickerRowHandler);
        }
        if (stickerRowHandler != null) {
            stickerRowHandler.setBelowTrackPartRowHandler(textRowHandler);
        }
    }


    /**
     * The top margin includes audioEffectHeight at creation time, so callers rebuild this row
     * whenever that height changes.
     */
    protected TrackRow createMusicRowHandler(List<BaseTrack> musicTracks) {
        TrackRow rowHandler = new TrackRow(musicTracks);
        rowHandler.setLineHeight(DensityUtil.dpToPx(getContext(), 35));
        rowHandler.setTopMagin(videoBgMaskHeight + audioEffectHeight);
        return rowHandler;
    }

    /**
     * Effects get a FilterTrackRow; the other rows use plain TrackRow.
     */
    protected TrackRow createEffectRowHandler(List<BaseTrack> effectTracks) {
        TrackRow rowHandler = new FilterTrackRow(effectTracks);
        rowHandler.setLineHeight(DensityUtil.dpToPx(getContext(), 35));
        return rowHandler;
    }

    protected TrackRow createStickerRowHandler(List<BaseTrack> stickerTracks) {
        TrackRow rowHandler = new TrackRow(stickerTracks);
        rowHandler.setLineHeight(DensityUtil.dpToPx(getContext(), 35));
        return rowHandler;
    }

    protected TrackRow createTextRowHandler(List<BaseTrack> textTracks) {
        TrackRow rowHandler = new TrackRow(textTracks);
        rowHandler.setLineHeight(DensityUtil.dpToPx(getContext(), 35));
        return rowHandler;
    }

    private List<TrackRow> getRowHandlers() {
        List<TrackRow> rowHandlers = new ArrayList<TrackRow>();

        if (musicRowHandler != null)
            rowHandlers.add(musicRowHandler);
        if (effectRowHandler != null)
            rowHandlers.add(effectRowHandler);
        if (stickerRowHandler != null)
            rowHandlers.add(stickerRowHandler);
        if (textRowHandler != null)
            rowHandlers.add(textRowHandler);

        return rowHandlers;
    }

    protected VideoTrack createVideoTrackPartHolder(VideoPart videoPart) {
        VideoTrack trackPartHolder = new VideoTrack();
        trackPartHolder.setPxTimeScale(pxTimeScale);
        trackPartHolder.setVideoPart(videoPart, videoProject);
        trackPartHolder.update();
        return trackPartHolder;
    }

    /**
     * The overlay is sized to the audio length and is cleared by refreshMusicTrack once the loader
     * reports this source's path. The track starts collapsed.
     */
    protected BaseTrack createMusicTrackPartHolder(AudioPart audioPart) {
        AudioFadeTrack trackPartHolder = new AudioFadeTrack();
        trackPartHolder.createOverlay((long) audioPart.getLengthInTime());
        trackPartHolder.setPxTimeScale(pxTimeScale);
        trackPartHolder.setPart(audioPart);
        trackPartHolder.update();
        trackPartHolder.setSmall(true);
        return trackPartHolder;
    }

    /**
     * Audio effect items carry no pxTimeScale here; iniTrackPartLocation sets it when they are
     * positioned.
     */
    protected AudioEffectTrackItem createAudioEffectTrackPartHolder(AudioEffectPart audioPart) {
        AudioEffectTrackItem trackPartHolder = new AudioEffectTrackItem();
        trackPartHolder.setPart(audioPart);
        // Base y is just under a small-height video row: the row top, plus the small track height,
        // plus 4dp.
        trackPartHolder.setBaseY(getVideoTrackTopPadding() + VideoTrackConfig.getSmallTrackHeight() + DensityUtil.dpToPx(AppGlobals.appContext, 4));
        trackPartHolder.update();
        return trackPartHolder;
    }

    protected BaseTrack createEffectTrackPartHolder(TimeRange filterPart) {
        EffectLabelTrack trackPartHolder = new EffectLabelTrack();
        trackPartHolder.setPxTimeScale(pxTimeScale);
        trackPartHolder.setPart(filterPart);
        trackPartHolder.update();
        trackPartHolder.setSmall(true);
        return trackPartHolder;
    }

    /**
     * Overlays are placed at the video row top, start full size, and are drawn by onDrawWidgets
     * instead of a row.
     */
    protected BaseTrack createOverlayVideoTrackPartHolder(TimeRange overlayVideoPart) {
        EffectTrack trackPartHolder = new EffectTrack();
        trackPartHolder.setPxTimeScale(pxTimeScale);
        trackPartHolder.setPart(overlayVideoPart);
        trackPartHolder.setTopMobile(getVideoTrackTopPadding());
        trackPartHolder.setSmall(false);
        trackPartHolder.update();
        return trackPartHolder;
    }

    protected BaseTrack createStickerTrackPartHolder(VideoSticker videoSticker) {
        StickerTrack trackPartHolder = new StickerTrack();
        trackPartHolder.setPxTimeScale(pxTimeScale);
        trackPartHolder.setPart(videoSticker);
        trackPartHolder.setSmall(true);
        trackPartHolder.update();
        return trackPartHolder;
    }

    protected BaseTrack createTextTrackPartHolder(AnimTextSticker animTextSticker) {
        TextTrack trackPartHolder = new TextTrack();
        trackPartHolder.setPxTimeScale(pxTimeScale);
        trackPartHolder.setPart(animTextSticker);
        trackPartHolder.update();
        trackPartHolder.setSmall(true);
        return trackPartHolder;
    }

    /**
     * Returns the live list that holds this track, or null for clips and transitions; snapping
     * compares a track only with the others in the same list.
     */
    protected List<BaseTrack> getContainers(BaseTrack part) {
        List<BaseTrack> parts = null;
        if (stickerTracks.contains(part)) {
            parts = stickerTracks;
        } else if (textTracks.contains(part)) {
            parts = textTracks;
        } else if (effectTracks.contains(part)) {
            parts = effectTracks;
        } else if (musicTracks.contains(part)) {
            parts = musicTracks;
        } else if (overlayVideoTracks.contains(part)) {
            parts = overlayVideoTracks;
        } else if (audioEffectTracks.contains(part)) {
            parts = audioEffectTracks;
        }
        return parts;
    }

    /**
     * Ends a row-track drag. The track first snaps to sibling edges within the snap distance, then
     * its times are clamped and written back to the part and the project.
     */
    protected void finishMoveTrackPart() {
        if (moveTrackPart.getPart() == null)
            return;
        moveTrackPart.setMove(false);
        float topPadding = 0;
        // Example snaps: the left edge near a sibling's left edge aligns to it; the right edge
        // near a sibling's left edge stops 1 px before it; the left edge near a sibling's right
        // edge starts 1 px after it. Every sibling is checked in turn, so a later match can move
        // the track again.
        double adsortion = time2pix(adsorptionTime);

        List<BaseTrack> containers = getContainers(moveTrackPart);
        if (containers != null) {
            for (BaseTrack container : containers) {
                if (container == moveTrackPart)
                    continue;

                float left = container.getLeftValue();
                float right = container.getRightValue();
                if (Math.abs(moveTrackPart.getLeftValue() - left) < adsortion) {
                    topPadding = left - moveTrackPart.getLeftValue();
                    moveTrackPart.movePart(topPadding, 0);
                } else if (Math.abs(moveTrackPart.getRightValue() - left) < adsortion) {
                    topPadding = left - moveTrackPart.getRightValue();
                    moveTrackPart.movePart(topPadding, 0);
                    moveTrackPart.movePart(-1, 0);
                } else if (Math.abs(moveTrackPart.getLeftValue() - right) < adsortion) {
                    topPadding = right - moveTrackPart.getLeftValue();
                    moveTrackPart.movePart(topPadding, 0);
                    moveTrackPart.movePart(1, 0);
                } else if (Math.abs(moveTrackPart.getRightValue() - right) < adsortion) {
                    topPadding = right - moveTrackPart.getRightValue();
                    moveTrackPart.movePart(topPadding, 0);
                }
            }
        }
        float left = moveTrackPart.getLeftValue();
        float right = moveTrackPart.getRightValue();
        long startTime = pix2time(left);
        long endTime = pix2time(right);
        // End time is at least 500 ms and start time at most duration − 500 ms. Example: duration
        // 10000 and a drop at 9800 ms give a start of 9500.
        if (endTime < 500) {
            endTime = 500;
        }

        if (startTime > videoProject.getDuration() - 500) {
            startTime = videoProject.getDuration() - 500;
        }

        // The times are written straight to the part; updateFollowParts then lets the project
        // re-sync its related parts.
        moveTrackPart.getPart().setStartTime(startTime);
        moveTrackPart.getPart().setEndTime(endTime);
        videoProject.updateFollowParts(moveTrackPart.getPart());
        rowHandlerSelectTrackPart(moveTrackPart);
        BaseTrack trackPartHolder = moveTrackPart;


        // Cleared before the layout, so the next draw paints the track in its normal row order and
        // horizontal panning works again.
        moveTrackPart = null;

        updateAllTrackCoords();
        invalidate();
        if (tracksListener != null) {
            tracksListener.changePartTime(startTime);
        }
    }


    /**
     * Tells the owning row that the track was just placed. Effect and overlay tracks also trim
     * overlapping filter parts through moveSingleLineTrack.
     */
    protected void rowHandlerSelectTrackPart(BaseTrack trackPartHolder) {
        if (stickerRowHandler != null && stickerTracks.contains(trackPartHolder)) {
            stickerRowHandler.selectATrackPart(trackPartHolder);
        }
        if (textRowHandler != null && textTracks.contains(trackPartHolder)) {
            textRowHandler.selectATrackPart(trackPartHolder);
        }
        if (effectRowHandler != null && effectTracks.contains(trackPartHolder)) {
            effectRowHandler.selectATrackPart(trackPartHolder);
            moveSingleLineTrack(trackPartHolder);

        }
        // For an overlay whose part is not a FilterPart, moveSingleLineTrack collects no ranges
        // and changes nothing.
        if (overlayVideoTracks != null && overlayVideoTracks.contains(trackPartHolder)) {
            moveSingleLineTrack(trackPartHolder);
        }
    }


    /**
     * Drops a reordered clip at insertPos. Right-hand neighbours open a gap, the clip slides into
     * it, the clip is reinserted into the project and the list, and the time labels fade back in.
     */
    protected void finishMoveVideoTrack(float x) {

        // A position outside 0..size leaves the drag unfinished and the clip out of the list.
        if (insertPos < 0 || insertPos > videoTracks.size()) return;

        moveVideoTrackPart.setMove(false);
        moveVideoTrackPart.setWaitMobile(false);
        for (VideoTrack videoTrackPartHolder : videoTracks) {
            videoTrackPartHolder.setWaitMobile(false);
        }

        // Lays out the remaining clips without the dragged one, which is not in videoTracks yet.
        updateAllTrackCoords();

        //将移动的片段切入相应的位置
        float endTopPadding = moveVideoTrackPart.getTopValue();
        moveVideoTrackPart.update();
        // The playhead lands just inside the moved clip's content: the previous clip's right edge
        // (or 0), plus the moved clip's left padding, plus 1dp.
        xScroll = insertPos > 0 ? videoTracks.get(insertPos - 1).getRightValue() : 0;
        xScroll += moveVideoTrackPart.getLeftPadding() + DensityUtil.dpToPx(getContext(), 1);

        if (xScroll < 0) xScroll = 0;
        if (xScroll > trackWidth) xScroll = trackWidth;

        // The clip is first centred under the release x at its lifted height, so the slide starts
        // from where the finger let go.
        float left = (float) (screenToContentX(x) - moveVideoTrackPart.getTrackWidth() / 2);
        moveVideoTrackPart.postLocationData(left, endTopPadding, left, endTopPadding);


        updateTracksVisible(true);

        final float totalWidth = (float) moveVideoTrackPart.getTrackWidth();
        // shiftVideoTracks copies the clips from insertPos on before the clip is added to the
        // list, so the moved clip itself is not shifted. The neighbour's left edge is read before
        // it moves, which gives the gap's start.
        if (insertPos < videoTracks.size()) {
            final VideoTrack rightNeigtbor = videoTracks.get(insertPos);
            shiftVideoTracks(insertPos, totalWidth, true);
            animateVideoTrack(moveVideoTrackPart, rightNeigtbor.getLeftValue());
        } else {
            final VideoTrack leftNeigtbor = videoTracks.get(insertPos - 1);
            animateVideoTrack(moveVideoTrackPart, leftNeigtbor.getRightValue());
        }

        // Project and list are updated only after the animations are queued, so both get the same
        // index.
        videoProject.insertVideoPart(insertPos, moveVideoTrackPart.getVideoPart());
        videoTracks.add(insertPos, moveVideoTrackPart);
        final VideoTrack movedTrack = moveVideoTrackPart;
        moveVideoTrackPart = null;
        // Fades transitions, time labels, the ruler and the button from 0 to 255. At the end, the
        // other tracks are restored and the listener is sent the playhead time.
        final long startTime = System.currentTimeMillis();
        final double alphaDuration = 300;
        runInMainAndRepaint(new Runnable() {
            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                double timeSinceStart = Math.min(alphaDuration, nowTime - startTime);
                double alpha = easeOut(timeSinceStart, 0, 255, alphaDuration);
                if (videoTracks == null) return;
                if (transTracks == null) return;
                for (TransitionTrack transitionTrackPartHolder : transTracks) {
                    transitionTrackPartHolder.setAlpha((int) alpha);
                }

                for (VideoTrack trackPartHolder : videoTracks) {
                    trackPartHolder.setTimeAlpha((int) alpha);
                }

                trackTimeMeasure.setAlpha((int) alpha);

                if (addPartButton != null)
                    addPartButton.setAlpha((int) alpha);

                movedTrack.setTimeAlpha((int) alpha);
                onAlphaWidgets((int) alpha);


                if (timeSinceStart < alphaDuration) {
                    runInMainAndRepaint(this);
                } else {
                    fadeOutOtherTracks();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tracksListener != null)
                                tracksListener.moveToTime(pix2time(xScroll));
                        }
                    });
                }
            }
        });
    }

    /**
     * Hook called with each fade alpha, so subclasses can fade extra widgets together with the
     * time labels.
     */
    protected void onAlphaWidgets(int alpha) {

    }


    /**
     * Picks insertPos from a content x. Each clip's zone is shifted right by half its left padding
     * and widened by 2dp on both sides; the left half inserts before the clip and the right half
     * after it.
     */
    private void testInsertPosition(float x) {
        RectF rectF = new RectF();
        float tolerance = DensityUtil.dpToPx(getContext(), 10);
        float jitterPeriod = DensityUtil.dpToPx(getContext(), 2);
        //遍历videoTrack，判断是否在相应的区域
        if (videoTracks == null || moveVideoTrackPart == null)
            return;
        boolean findInertP = false;
        for (VideoTrack videoTrackPartHolder : videoTracks) {
            if (videoTrackPartHolder == moveVideoTrackPart)
                continue;
            // Example: a clip spanning 0..300 with left padding 20 gives the zone 8..312 with
            // centre 160. x=200 then inserts after it and puts the cursor at 310.
            float padding = videoTrackPartHolder.getLeftPadding() / 2;
            rectF.set(videoTrackPartHolder.getLeftValue() + padding - jitterPeriod, 0, videoTrackPartHolder.getRightValue() + padding + jitterPeriod, getHeight());
            // The y tested is the fixed tolerance value inside a rectangle that covers the full
            // view height, so in practice only x decides the hit.
            if (rectF.contains(x, tolerance)) {

                float dateCenter = rectF.left + rectF.width() / 2;
                insertPos = videoTracks.indexOf(videoTrackPartHolder);
                // The position in the live list is used, so indices skip the dragged clip, which
                // is no longer in videoTracks.
                if (x < dateCenter) {    //左边
                    animateSwapCursor(rectF.left + jitterPeriod);
                } else {
                    animateSwapCursor(rectF.right - jitterPeriod);
                    insertPos += 1;
                }
                findInertP = true;
                break;
            }
        }

        // An x past the last clip means the end; any other miss, such as before the first zone or
        // in a gap between zones, means 0.
        if (!findInertP) {
            if (x > trackWidth && videoTracks.size() > 0) {
                VideoTrack lastTrack = videoTracks.get(videoTracks.size() - 1
                );
                animateSwapCursor(lastTrack.getRightValue() + lastTrack.getLeftPadding() / 2);
                insertPos = videoTracks.size();
            } else {
                animateSwapCursor(0);
                insertPos = 0;

            }
        }
    }

    /**
     * Slides the swap cursor to a new x over 100 ms.
     */
    private void animateSwapCursor(float x) {
        // The last target is stored with setCenterY and compared, so repeated calls with the same
        // x do not restart the slide; the motion itself animates getCenterX.
        if (partSwapCursor.getCenterY() != x) {
            partSwapCursor.setCenterY(x);
            final ValueAnimator animator = ValueAnimator.ofFloat(partSwapCursor.getCenterX(), x);
            final float totalTime = 100;
            animator.setDuration((long) totalTime);
            final long startTime = System.currentTimeMillis();
            runInMainAndRepaint(new Runnable() {
                @Override
                public void run() {
                    long nowTime = System.currentTimeMillis();
                    long timeSinceStart = (long) Math.min(totalTime, nowTime - startTime);

                    animator.setCurrentPlayTime(timeSinceStart);

                    float curLeft = (Float) animator.getAnimatedValue();

                    partSwapCursor.setCenterX(curLeft);

                    if (timeSinceStart < totalTime) {
                        runInMainAndRepaint(this);
                    }
                }
            });
        }


    }

    /**
     * Starts a drag of a row track. The current selection is cleared and onCancelSelect is called
     * without a listener check, then the device vibrates for 100 ms.
     */
    @SuppressLint("MissingPermission")
    public void startMoveTrackPart(BaseTrack videoTrackPartHolder) {
        if (videoTrackPartHolder == null)
            return;

        videoTrackPartHolder.setMove(true);
        videoTrackPartHolder.setSelect(false);

        BaseTrack preTrack = moveTrackPart;

        moveTrackPart = videoTrackPartHolder;

        // Clearing the thumb flags stops later scrolls in this gesture from trimming the old
        // selection.
        if (selectTrackPart != null) {
            selectTrackPart.setSelect(false);
            tracksListener.onCancelSelect();
            selectTrackPart = null;
            selectLeftThumbFlag = selectRightThumbFlag = false;
        }

        invalidate();

        //震动
        Vibrator vibrator = (Vibrator) VideoTrackConfig.context.getSystemService(Context.VIBRATOR_SERVICE);
        // The annotation only silences lint; vibrate still needs the VIBRATE permission in the
        // manifest.
        vibrator.vibrate(100);
    }

    /**
     * Starts reordering a clip. All clips switch to their waiting layout, the view scrolls so the
     * clip's slot sits under the finger, the clip is lifted out of the project and list, followers
     * close the gap, and the other tracks and labels are hidden.
     */
    @SuppressLint("MissingPermission")
    protected void startMoveVideoTrack(final VideoTrack videoTrackPartHolder, float lastTouchX) {
        // Refuses while a non-media part is selected; onLongPress clears such a selection before
        // calling.
        if (selectTrackPart != null && !(selectTrackPart.getPart() instanceof MediaPart)) {
            return;
        }
        videoTrackPartHolder.setMove(true);
        moveVideoTrackPart = videoTrackPartHolder;

        float topPadding = getVideoTrackTopPadding();
        float left = 0;
        //将所有的视频片段状态更改为等待
        for (VideoTrack videoTrackPartHolder1 : videoTracks) {
            // Waiting mode changes each clip's width, so the row is laid out again from x 0.
            videoTrackPartHolder1.setWaitMobile(true);
            videoTrackPartHolder1.update();
            videoTrackPartHolder1.postLocationData(left, topPadding, left, topPadding);
            left += videoTrackPartHolder1.getTrackWidth();
        }


        //重新计算好xscroll
        float locationLeft = 0;
        // Index in the list before removal; it is used again below to remove the clip and to pick
        // the clips that slide left.
        int moveIndex = videoTracks.indexOf(moveVideoTrackPart);
        if (moveIndex > 0) {
            VideoTrack preTrack = videoTracks.get(moveIndex - 1);
            locationLeft = preTrack.getRightValue();
            locationLeft += preTrack.getLeftPadding() / 2;
        }
        // Example: startLocation 540, touch at 640 and slot start 800 give xScroll 700, so content
        // 800 is drawn at screen 640 under the finger.
        xScroll = locationLeft - (lastTouchX - startLocation);
        trackWidth = left;

        if (xScroll < 0) xScroll = 0;
        if (xScroll > left) xScroll = left;

        // Centres the clip on the finger and moves it a further half left padding to the left.
        left = (float) (screenToContentX(lastTouchX) - moveVideoTrackPart.getTrackWidth() / 2);
        left = left - moveVideoTrackPart.getLeftPadding() / 2;
        moveVideoTrackPart.update();
        moveVideoTrackPart.postLocationData(left, topPadding, left, topPadding);

        updateTracksVisible(true);

        final float totalWidth = (float) moveVideoTrackPart.getTrackWidth();

        // Removing from the project right away makes duration and frame lookups ignore the clip
        // while it is dragged.
        videoProject.removeVideoPart(moveVideoTrackPart.getVideoPart());
        videoTracks.remove(moveIndex);
        trackWidth -= moveVideoTrackPart.getTrackWidth();

        testInsertPosition((float) screenToContentX(lastTouchX));
        // Hidden until shiftVideoTracks finishes and sets it back to 255.
        partSwapCursor.setAlpha(0);
        shiftVideoTracks(moveIndex, totalWidth, false);
        final long startTime = System.currentTimeMillis();
        final double alphaDuration = 300;

        // Every track other than clips and transitions is hidden at once; fadeOutOtherTracks
        // brings them back after the drop.
        List<BaseTrack> trackPartHolders = getAllTrackList();
        trackPartHolders.removeAll(videoTracks);
        trackPartHolders.removeAll(transTracks);
        for (BaseTrack trackPartHolder : trackPartHolders) {
            trackPartHolder.setAlpha(0);
        }

        //震动
        Vibrator vibrator = (Vibrator) VideoTrackConfig.context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        // Fades transitions, clip time labels, the ruler, the add button and the dragged clip's
        // label from 255 to 0 over 300 ms.
        runInMainAndRepaint(new Runnable() {
            public void run() {
                long nowTime = System.currentTimeMillis();
                double timeSinceStart = Math.min(alphaDuration, nowTime - startTime);
                int alpha = (int) (255 - easeOut(timeSinceStart, 0, 255, alphaDuration));
                if (videoTracks == null) return;
                if (transTracks == null) return;
                for (BaseTrack trackPartHolder : transTracks) {
                    trackPartHolder.setAlpha(alpha);
                }

                for (BaseTrack trackPartHolder : videoTracks) {
                    if (trackPartHolder instanceof VideoTrack)
                        ((VideoTrack) trackPartHolder).setTimeAlpha(alpha);
                }

                trackTimeMeasure.setAlpha(alpha);

                if (addPartButton != null)
                    addPartButton.setAlpha(alpha);

                videoTrackPartHolder.setTimeAlpha(alpha);
                onAlphaWidgets(alpha);

                if (timeSinceStart < alphaDuration) {
                    runInMainAndRepaint(this);
                }
            }
        });
    }

    /**
     * Moves every clip from start onward by width over 300 ms: right when down is true, left
     * otherwise. The clips are copied at call time, so later list changes do not affect which
     * clips move.
     */
    private void shiftVideoTracks(int start, float width, final boolean down) {

        final long startTime = System.currentTimeMillis();
        final double moveTime = 300;
        final double finishWidth = width;
        final List<VideoTrack> shiftTracks = new ArrayList<VideoTrack>();
        for (int i = start; i < videoTracks.size(); i++)
            shiftTracks.add(videoTracks.get(i));

        runInMainAndRepaint(new Runnable() {
            double lastWidth = 0;

            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                double timeSinceStart = Math.min(moveTime, nowTime - startTime);
                // Each frame applies only the growth since the last frame. Example: width 300
                // reaches 262.5 after 150 ms, then the remaining 37.5 is applied by the end.
                double curHeight = easeOut(timeSinceStart, 0, finishWidth, moveTime);
                if (videoTracks == null) return;
                for (VideoTrack trackPartHolder : shiftTracks) {
                    if (down)
                        trackPartHolder.postRightMobile((float) (curHeight - lastWidth));
                    else {
                        trackPartHolder.postLeftMobile((float) (curHeight - lastWidth));
                        updateTracksVisible(true);
                    }
                }

                lastWidth = curHeight;

                if (timeSinceStart < moveTime) {
                    runInMainAndRepaint(this);
                } else {
                    partSwapCursor.setAlpha(255);
                }
            }
        });
    }

    /**
     * Follows the finger with the dragged clip. Near either side edge an auto-scroll thread takes
     * over; elsewhere the insertion point is updated directly.
     */
    private void moveVideoTrackTo(float x, float y) {
        // Both points are converted with the same xScroll, so the x difference equals the screen
        // movement since the last event.
        float touchCenterX = (float) screenToContentX(touchPoint.x);
        float toCenterX = (float) screenToContentX(x);
        moveVideoTrackPart.movePart(toCenterX - touchCenterX, y - touchPoint.y);


        float left = x;
        float right = x;
        int width = getWidth();
        float screenWidth = DensityUtil.dpToPx(getContext(), 40);
        // Edge zones are 40dp wide. A thread is started only if none is running, so its direction
        // stays fixed until the finger leaves the zone.
        if (left < screenWidth || width - right < screenWidth) {

            if (autoMoveThread == null) {
                // About 1dp per tick; see AutoMoveThread.speed for the resulting speed.
                float speed = dip2px(getContext(), 50) / 1000 * 20;
                if (x < screenWidth) {
                    autoMoveThread = new AutoMoveThread();
                    autoMoveThread.speed = -speed;
                    autoMoveThread.start();
                } else {
                    autoMoveThread = new AutoMoveThread();
                    autoMoveThread.speed = speed;
                    autoMoveThread.start();
                }
            }


        } else {
            // Leaving the edge zone stops the thread; inside the zone the thread updates insertPos
            // itself.
            if (autoMoveThread != null) {
                autoMoveThread.running = false;
                autoMoveThread = null;
            }
            testInsertPosition(toCenterX);
        }

        invalidate();

    }

    /**
     * Row tracks move only horizontally while dragged; their row is settled in
     * finishMoveTrackPart.
     */
    private void moveTrackPartTo(float x) {
        float touchCenterX = (float) screenToContentX(touchPoint.x);
        float toCenterX = (float) screenToContentX(x);

        moveTrackPart.movePart(toCenterX - touchCenterX, 0);
        invalidate();
    }

    /**
     * Keeps filter effects from overlapping the given part. Only FilterParts are compared, and
     * only when the given part is one, so other part types leave the project unchanged.
     */
    protected void moveSingleLineTrack(BaseTrack singleLineTrackPart) {
        TimeRange trackParth = singleLineTrackPart.getPart();
        List<TimeRange> timeRanges = new ArrayList<TimeRange>();
        if (videoProject == null)
            return;
        if (trackParth == null)
            return;
        if (trackParth instanceof FilterPart && videoProject.getFilterParts() != null) {
            timeRanges.addAll(videoProject.getFilterParts());
        }
        List<TimeRange> deletes = new ArrayList<TimeRange>();  //被击穿的直接删除
        List<TimeRange> addParths = new ArrayList<TimeRange>();  //要被分割并加入新序列中
        long start = trackParth.getStartTime();
        long end = trackParth.getEndTime();
        for (TimeRange timeRange : timeRanges) {
            if (timeRange == trackParth)
                continue;
            // Ranges shorter than 100 ms and ranges fully covered by the part are deleted. A range
            // that contains the whole part is split around it. A partial overlap is trimmed back
            // to just outside the part.
            long startTime = timeRange.getStartTime();
            long endTime = timeRange.getEndTime();
            //判断如果比设置的最小时间还要短，则删除
            if (endTime - startTime < 100) {
                deletes.add(timeRange);
                continue;
            }

            //如果完全覆盖
            if (trackParth.contains(startTime) && trackParth.contains(endTime)) {
                deletes.add(timeRange);
                continue;
            }
            // Example: an existing range 1000–5000 and a part 2000–3000 give 1000–1999, plus a
            // clone 3000–5000 that becomes a new project part and track.
            if (timeRange.contains(start) && timeRange.contains(end)) {
                TimeRange clone = timeRange.clone();
                timeRange.setEndTime(start - 1);
                clone.setStartTime(end);
                addParths.add(clone);
                continue;
            }

            //判断之间的关联性
            if (timeRange.contains(start)) {
                // Overlap at the part's start: the range now ends 1 ms before the part.
                timeRange.setEndTime(start - 1);
                continue;
            }

            // Overlap at the part's end: the range now starts 1 ms after the part.
            if (timeRange.contains(end)) {
                timeRange.setStartTime(end + 1);
            }
        }
        //处理需要被加入的对象
        for (TimeRange addPart : addParths) {
            // Clones are added to the project first, then get their own expanded tracks.
            if (addPart instanceof AudioPart) {
                videoProject.addAudioPart((AudioPart) addPart);
                this.addMusicTrackPart((AudioPart) addPart);
            } else if (addPart instanceof FilterPart) {
                videoProject.addFilterPart((FilterPart) addPart);
                this.noTestAddEffectPart(addPart);
            }
        }

        //处理需要被删除对象
        for (TimeRange deletePart : deletes) {
            // Deleted audio parts also have their audio source released; delPart then removes the
            // matching track and the project's related parts.
            if (deletePart instanceof AudioPart) {
                videoProject.removeAudioPart((AudioPart) deletePart);
                ((AudioPart) deletePart).getAudioSource().release();
            } else if (deletePart instanceof FilterPart) {
                videoProject.removeFilterPart((FilterPart) deletePart);
            } else if (deletePart instanceof FramePart || deletePart instanceof AbsTouchAnimPart) {
                videoProject.removeFramePart(deletePart);
            }

            this.delPart(deletePart);
        }
    }

    /**
     * Feeds both detectors, then handles raw down, move and up events for drags that must track
     * every finger movement. It always returns true so the view receives the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }

        // The scale detector always sees the event, so it can tell when a second finger starts a
        // pinch.
        mScaleDetector.onTouchEvent(event);

        if (!mScaleDetector.isInProgress()) {
            mGesture.onTouchEvent(event);
        }

        // A clip can already be in move mode at finger down after movePart; it is snapped so its
        // centre sits under the new touch point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.set(event.getX(), event.getY());

            if (moveVideoTrackPart != null && moveVideoTrackPart.isMove()) {
                double moveCenterX = screenToContentX(touchPoint.x);
                double moveCenterY = touchPoint.y;

                double relativeX = moveCenterX - moveVideoTrackPart.getLeftValue() - (moveVideoTrackPart.getTrackWidth() / 2);
                double relativeY = moveCenterY - moveVideoTrackPart.getTopValue() - (moveVideoTrackPart.getTrackHeight() / 2);

                moveVideoTrackPart.postLeftMobile((float) -relativeX);
                moveVideoTrackPart.postTopMobile((float) -relativeY);

            }
            // Any touch pauses playback before it can scroll or drag.
            if (tracksListener != null)
                tracksListener.onPausePlay();
        }

        // Both drag paths measure from touchPoint, which is updated only after they run, so each
        // move event applies only the change since the previous one.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (moveVideoTrackPart != null) {
                moveVideoTrackTo(event.getX(), event.getY());
            }

            if (moveTrackPart != null) {
                moveTrackPartTo(event.getX());
            }

            touchPoint.set(event.getX(), event.getY());

        }


        // Cancel is treated like up, so an interrupted gesture still finishes drags and stops
        // auto-scroll.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (autoMoveThread != null) {
                autoMoveThread.running = false;
                autoMoveThread = null;
            }
            if (moveVideoTrackPart != null) {
                finishMoveVideoTrack(event.getX());
            }
            if (moveTrackPart != null) {
                finishMoveTrackPart();
            }

            // Runs on every lift while something is selected; without a held thumb it only resets
            // the part's display and lays everything out again.
            if (selectTrackPart != null) {
                adsorbSelectedPart();
            }

            // Transition shrinking was turned off during the pinch; it is turned back on and every
            // clip is laid out again.
            if (isChangeScale) {
                isChangeScale = false;
                for (VideoTrack trackPartHolder : videoTracks) {
                    trackPartHolder.setEnableChangeSmallTrans(true);
                }
                updateAllTrackCoords();
            }

            updateTracksVisible(true);

            invalidate();
            selectLeftThumbFlag = selectRightThumbFlag = false;

            // Lines up the playhead after any gesture, so it does not rest in a padding gap.
            alignScroll();

        }

        return true;
    }

    /**
     * Converts xScroll to a time and back to a pixel. Inside a clip's left padding pix2time
     * returns the boundary ±10 ms, so the playhead jumps out of the gap. Example with 2000 ms
     * clips 100 px wide and padding 20: content x 115 gives 2010 ms, which maps back to about
     * 120.35.
     */
    private void alignScroll() {
        double left = xScroll;
        double nearst = time2pix(pix2time(left));
        double dis = nearst - left;
        if (Math.abs(dis) > scrollMoveLimit) {
            scrollTracksBy(dis, 0, 100);
        } else {
            scrollTracksBy(dis, 0);
            invalidate();

        }
    }

    /**
     * After a trim, the moved thumb snaps to sibling edges within the snap distance; the new
     * bounds are then turned into times and reported to the listener.
     */
    private void adsorbSelectedPart() {
        if (selectTrackPart == null || selectTrackPart.getPart() == null)
            return;

        List<BaseTrack> containers = getContainers(selectTrackPart);
        // Example: the left thumb near a sibling's right edge lands 1 px after it; the right thumb
        // near a sibling's left edge lands 1 px before it.
        double adsortion = time2pix(adsorptionTime);

        if (containers != null) {
            for (BaseTrack container : containers) {
                if (container == selectTrackPart)
                    continue;

                float left = container.getLeftValue();
                float right = container.getRightValue();

                if (selectLeftThumbFlag) {
                    if (Math.abs(selectTrackPart.getLeftValue() - left) < adsortion) {
                        float index = left - selectTrackPart.getLeftValue();
                        selectTrackPart.postLeftThumb(index);
                    } else if (Math.abs(selectTrackPart.getLeftValue() - right) < adsortion) {
                        float index = right - selectTrackPart.getLeftValue();
                        selectTrackPart.postLeftThumb(index);
                        selectTrackPart.postLeftThumb(1);
                    }
                } else if (selectRightThumbFlag) {
                    if (Math.abs(selectTrackPart.getRightValue() - left) < adsortion) {
                        float index = left - selectTrackPart.getRightValue();
                        selectTrackPart.postRightThumb(index);
                        selectTrackPart.postRightThumb(-1);
                    } else if (Math.abs(selectTrackPart.getRightValue() - right) < adsortion) {
                        float index = right - selectTrackPart.getRightValue();
                        selectTrackPart.postRightThumb(index);
                    }
                }
            }
        }


        // Thumb flags are still set here because onTouchEvent clears them only after this call.
        if (selectLeftThumbFlag || selectRightThumbFlag) {

            float left = selectTrackPart.getLeftValue();
            float right = selectTrackPart.getRightValue();
            long startTime = pix2time(left);
            long endTime = pix2time(right);
            selectTrackPart.changeStartTime(startTime);
            selectTrackPart.changeEndTime(endTime);
            if (videoProject != null) {
                videoProject.updateFollowParts(selectTrackPart.getPart());
            }

            rowHandlerSelectTrackPart(selectTrackPart);
        }

        // Called for every selection, thumb or no thumb, before the layout.
        selectTrackPart.cancelShowOriPart();
        updateAllTrackCoords();

        // If the trimmed edge ends up near the screen side (right edge past 85% of the width, left
        // edge before 15%), playback jumps to that edge's time. Otherwise it stays at nowTime.
        // Example: width 1080 means a right edge beyond screen x 918.
        if (tracksListener != null) {
            if (selectRightThumbFlag) {
                if (pixelToScreenX(selectTrackPart.getRightValue()) > getWidth() * 0.85f) {
                    tracksListener.changePartTime(selectTrackPart.getPart().getEndTime());
                } else {
                    tracksListener.changePartTime(nowTime);
                }
            }
            if (selectLeftThumbFlag) {
                if (pixelToScreenX(selectTrackPart.getLeftValue()) < getWidth() * 0.15f) {
                    tracksListener.changePartTime(selectTrackPart.getPart().getStartTime());
                } else {
                    tracksListener.changePartTime(nowTime);
                }
            }
            if (videoProject != null) {
                videoProject.updateFollowParts(selectTrackPart.getPart());
            }
        }
    }

    /**
     * Tells every track, including the dragged clip, which content range is on screen. With true
     * it also requests exact thumbnails for visible clips; with false it switches clips to rough
     * lookup.
     */
    protected void updateTracksVisible(boolean containsSmallTrans) {
        List<BaseTrack> trackParts = getAllTrackList();
        if (moveVideoTrackPart != null)
            trackParts.add(moveVideoTrackPart);
        // Example: xScroll 1000, startLocation 540 and width 1080 give the visible range
        // 460..1540.
        double start = xScroll - startLocation;
        double end = xScroll + getWidth() - startLocation;
        for (BaseTrack trackPartHolder : trackParts) {
            trackPartHolder.setVisibleRange((float) start, (float) end);
        }

        trackTimeMeasure.setVisibleRange((float) start, (float) end);

        // Needed frames are gathered from every clip in reverse order, with the dragged clip last,
        // and the full set is passed to removeMissing.
        if (containsSmallTrans) {

            List<VideoTrackIconPool.FrameEntry> needBitmaps = new ArrayList<VideoTrackIconPool.FrameEntry>();
            List<VideoTrack> videoTrackPartHolders = new ArrayList<VideoTrack>(videoTracks);
            Collections.reverse(videoTrackPartHolders);
            if (moveVideoTrackPart != null)
                videoTrackPartHolders.add(moveVideoTrackPart);
            for (BaseTrack trackPartHolder : videoTrackPartHolders) {
                if (trackPartHolder instanceof VideoTrack) {
                    ((VideoTrack) trackPartHolder).setRoughFind(false);
                    List<VideoTrackIconPool.FrameEntry> needs = ((VideoTrack) trackPartHolder).updateVideoIcons();
                    if (needs != null)
                        needBitmaps.addAll(needs);
                }
            }
            VideoTrackIconPool.getInstance().removeMissing(needBitmaps);
        } else {
            // Rough lookup is used during pinch zoom, when exact thumbnails would go stale right
            // away.
            for (BaseTrack trackPartHolder : videoTracks) {
                if (trackPartHolder instanceof VideoTrack)
                    ((VideoTrack) trackPartHolder).setRoughFind(true);
            }
        }
    }


    /**
     * Top padding and scroll limits both depend on getHeight(), so both are recomputed once the
     * real size is known.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        changeBorderYScroll();
        updateAllTrackCoords();
        //update videoicon
        for (BaseTrack baseTrack : videoTracks) {
            if (baseTrack instanceof VideoTrack) {
                VideoTrack videoTrack = (VideoTrack) baseTrack;
                videoTrack.updateVideoIcons();
            }
        }

    }

    /**
     * Overlays are drawn first, then audio effects, both in list order so later items are on top.
     * The selected audio effect is skipped here because onDraw paints the selection afterwards.
     */
    protected void onDrawWidgets(Canvas canvas, List<VideoTrack> videoTrackList) {
        if (overlayVideoTracks != null) {

            for (BaseTrack trackPartHolder : overlayVideoTracks) {
                trackPartHolder.draw(canvas);
            }
        }
        if (audioEffectTracks != null) {
            for (BaseTrack trackPartHolder : audioEffectTracks) {
                // Only the vertical translation has been undone at this point, so these are drawn
                // in horizontal content coordinates.
                if (trackPartHolder == selectTrackPart) continue;
                trackPartHolder.draw(canvas);
            }
        }
    }

    protected void onDrawTran(Canvas canvas) {
    }

    /**
     * Paints back to front: row tracks (scrolled vertically), the video background strip, clips,
     * the ruler, overlays and audio effects, the selection, then the dragged clip and cursor. Last
     * come the centre line and time label in screen coordinates.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        canvas.setDrawFilter(drawFilter);

        // The horizontal offset is rounded to whole pixels, and the same rounded value is undone
        // later, so the final transform only adds an offset to the centre line and label.
        float degree = -(float) xScroll + startLocation;
        float drawYScroll = -(float) yScroll;
        canvas.translate(Math.round(degree), drawYScroll);


        //绘制覆盖于顶部的部分
        drawPartHolders.clear();
        // The selected and the dragged row track are left out of this pass and drawn afterwards so
        // they appear on top of their row.
        drawPartHolders.addAll(musicTracks);
        drawPartHolders.addAll(effectTracks);
        drawPartHolders.addAll(stickerTracks);
        drawPartHolders.addAll(textTracks);
        for (BaseTrack trackPartHolder : drawPartHolders) {
            if (selectTrackPart != trackPartHolder && moveTrackPart != trackPartHolder)
                trackPartHolder.draw(canvas);
        }
        // A selected track that scrolls with the rows is drawn while the vertical offset still
        // applies; other selections are drawn after it has been removed.
        if (selectTrackPart != null && selectTrackPart.isMoveVertical()) {
            selectTrackPart.draw(canvas);
        }
        if (moveTrackPart != null) {
            moveTrackPart.draw(canvas);
        }

        int buttonWidth = addPartButton == null ? 0 : addPartButton.getWidth();
        //绘制最底部的控制条图层
        //draw Video Bg
        canvas.translate(0, -drawYScroll);
        // The right end in content x equals startLocation + xScroll + button width, which maps to
        // screen x 2·startLocation + button width, so the strip always reaches past the right
        // screen edge.
        canvas.drawRect(-bgMaskLeftWidth, bgTopPadding, (float) (startLocation + xScroll + buttonWidth), bgTopPadding + videoBgMaskHeight, bgPaint);

        drawVideoPartHolders.clear();
        drawVideoPartHolders.addAll(videoTracks);
        // The dragged clip is skipped here and drawn last, above everything else.
        for (VideoTrack trackPartHolder : drawVideoPartHolders) {
            if (trackPartHolder != moveVideoTrackPart)
                trackPartHolder.draw(canvas);
        }

        //draw time mask
        trackTimeMeasure.draw(canvas);

        onDrawWidgets(canvas, drawVideoPartHolders);


        // A selected track that does not scroll vertically, such as a clip, transition or audio
        // effect, is drawn above the widgets.
        if (selectTrackPart != null && !selectTrackPart.isMoveVertical()) {
            selectTrackPart.draw(canvas);
        }

        onDrawTran(canvas);

        // The cursor is drawn before the clip, so the dragged clip covers it where they overlap.
        if (moveVideoTrackPart != null) {
            //画交换标识
            partSwapCursor.draw(canvas);
            moveVideoTrackPart.draw(canvas);
        }
        // The add button sits right after the last clip and is moved on every frame, so it follows
        // clip animations.
        if (drawVideoPartHolders.size() > 0) {

            VideoTrack lastPart = drawVideoPartHolders.get(drawVideoPartHolders.size() - 1);
            if (addPartButton != null) {
                addPartButton.update(lastPart.getRightValue(), lastPart.getTrackHeight(), lastPart.getTopValue());
                addPartButton.draw(canvas);
            }
        }


        //显示时间标识
        canvas.translate(-Math.round(degree), 0);
        //背后的辅助线
        drawCentreLine(canvas);

        // Drawn in screen coordinates, so the time label stays fixed at the playhead.
        trackTimeMeasure.drawPlayTime(canvas, nowTime);


    }

    /**
     * Drawn at the canvas centre from 14dp down to the bottom. It lines up with startLocation only
     * when the view is as wide as the screen.
     */
    protected void drawCentreLine(Canvas canvas) {
        canvas.drawLine(canvas.getWidth() / 2f,
                DensityUtil.dpToPx(getContext(), 14),
                canvas.getWidth() / 2f,
                canvas.getHeight(), centreLinePaint);
    }

    public void setClickItem(boolean clickItem) {
    }

    /**
     * @param horizontal change in x value
     * @param vertical   change in y value
     */
    public void scrollTracksBy(double horizontal, double vertical) {
        // Applies the change at once through panBy, with the same bounds rules.
        panBy(horizontal, vertical);
    }

    /**
     * Only one animated scroll runs at a time; requests made while it runs are dropped.
     */
    private boolean xScrolling = false;

    /**
     * Spreads a scroll over totalTime with ease-out, sending each frame's increment through panBy.
     * An increment that panBy rejects at a bound is lost, so the total can fall short.
     */
    protected void scrollTracksBy(final double moveX, final double moveY, final double totalTime) {
        if (xScrolling) return;
        xScrolling = true;
        final long startTime = System.currentTimeMillis();
        runInMainAndRepaint(new Runnable() {
            double lastListWidth = 0;
            double lastListHeight = 0;

            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                double timeSinceStart = Math.min(totalTime, nowTime - startTime);
                double curWidth = easeOut(timeSinceStart, 0, moveX, totalTime);
                double curHeight = easeOut(timeSinceStart, 0, moveY, totalTime);

                // Increments come from the eased totals, so rounding does not add up across
                // frames.
                panBy(curWidth - lastListWidth, curHeight - lastListHeight);
                lastListWidth = curWidth;
                lastListHeight = curHeight;

                if (timeSinceStart < totalTime) {
                    runInMainAndRepaint(this);
                } else {
                    xScrolling = false;
                }
            }
        });
    }

    /**
     * Convert a pixel to a time
     *
     * @param x the pixel
     * @return the time
     */
    protected long pix2time(double x) {

        // Walks the clips, subtracting each full width until the pixel falls inside a clip. Times
        // of the earlier clips add up in frameTmp; past the last clip the total duration is
        // returned, and negative results become 0.
        double pxTemp = x;
        long frameTmp = 0;
        List<VideoTrack> videoTrackPartHolders = new ArrayList<VideoTrack>(videoTracks);
        for (VideoTrack trackPartHolder : videoTrackPartHolders) {
            pxTemp -= trackPartHolder.getTrackWidth();
            VideoPart part = trackPartHolder.getVideoPart();
            if (pxTemp < 0) {
                double leftTmp = pxTemp + trackPartHolder.getTrackWidth();
                // In the left padding the result is the clip boundary ±10 ms: +10 past the
                // padding's middle, −10 before it.
                if (leftTmp < trackPartHolder.getLeftPadding()) {
                    //判断所在范围
                    if (leftTmp > trackPartHolder.getLeftPadding() / 2) {
                        frameTmp += 10;
                    } else {
                        frameTmp -= 10;
                    }
                } else if (leftTmp < trackPartHolder.getTrackWidth() - trackPartHolder.getRightPadding()) {
                    // Example: a 2000 ms clip 100 px wide with left padding 20, right padding 10
                    // and valid width 70. Content x 150 in the second such clip gives 2000 +
                    // 2000×30/70 ≈ 2857 ms.
                    leftTmp -= trackPartHolder.getLeftPadding();
                    frameTmp = (long) (frameTmp + (part.getLengthInTime()) * (leftTmp / trackPartHolder.getValidTrackWidth()));
                } else {
                    frameTmp += part.getLengthInTime();
                }

                break;
            }
            frameTmp += part.getLengthInTime();
        }
        // Only the −10 ms case can go negative, at the start of the first clip.
        return frameTmp >= 0 ? frameTmp : 0;
    }

    /**
     * Convert a time to a pixel
     *
     * @param date the time
     * @return the pixel
     */
    public double time2pix(double date) {
        // Inverse walk: subtracts clip lengths until the time falls inside a clip, then returns
        // that clip's left padding plus the matching share of its valid width. A time past the end
        // returns the total width.
        double pxTemp = 0;
        double frameTmp = date;
        List<VideoTrack> videoTrackPartHolders = new ArrayList<VideoTrack>(videoTracks);
        for (VideoTrack trackPartHolder : videoTrackPartHolders) {
            VideoPart part = trackPartHolder.getVideoPart();
            frameTmp -= part.getLengthInTime();


            // The test is strict, so a time exactly at a clip's end maps to the next clip.
            // Example: 2000 ms with the clips above gives 100 + 20 = 120, and 2857 ms gives about
            // 150.
            if (frameTmp < 0) {
                double left = (frameTmp + part.getLengthInTime()) / part.getLengthInTime();
                pxTemp += ((trackPartHolder.getValidTrackWidth()) * left) + trackPartHolder.getLeftPadding();
                break;
            }
            pxTemp += trackPartHolder.getTrackWidth();

        }
        return pxTemp;
    }

    public void setTracksListener(TracksListener tracksListener) {
        this.tracksListener = tracksListener;
    }

    /**
     * Ignored while the view is hidden. Jumps longer than scrollMoveLimit animate over 100 ms, but
     * they are dropped if another animated scroll is already running.
     */
    public void setProgress(long time) {
        if (getVisibility() != VISIBLE) return;
        nowTime = time;
        double x = time2pix(nowTime);

        double moveOff = x - xScroll;
        // Example: playhead at 1000 and the new time mapping to 1003 with a limit of 15 px: the 3
        // px are applied at once.
        if (Math.abs(moveOff) > scrollMoveLimit) {
            scrollTracksBy(moveOff, 0, 100);
        } else {
            scrollTracksBy(moveOff, 0);
            invalidate();
        }
        // Keeps a touch sticker whose end time follows playback in step with the new position.
        updateSelectPartTime();
    }

    /**
     * Rebuilds every track for a new project and resets scrolling. Clips are built first because
     * the sticker, music and effect tracks are positioned with time2pix.
     */
    public void iniTracks(TimelineData videoProject) {
        this.videoProject = videoProject;

        yScroll = xScroll = 0;

        // The initial zoom fits the first clip into 1.5 screen widths. Example: a 1080 px screen
        // and a 10 s first clip give 162 px/s, which is then capped at maxPxTimeScale.
        float showTimeScale = DensityUtil.getScreenWidth(getContext()) * 1.5f;
        double t = showTimeScale;

        MediaPart maxVideoPart = videoProject.getVideoPart(0);
        // With no first part the method returns here, leaving the previous tracks in place, with
        // the project and scroll already updated.
        if (maxVideoPart == null) return;
        double maxTime = maxVideoPart.getLengthInTime() / 1000.0;
        float timeScale = (float) (t / maxTime);
        pxTimeScale = timeScale > maxPxTimeScale ? maxPxTimeScale : timeScale;
        validTrackWidth = videoProject.getDuration() / 1000L * pxTimeScale;

        // Only clips and transitions are cleared here; the createXTracks calls clear the other
        // lists themselves.
        videoTracks.clear();
        transTracks.clear();
        float width = 0;

        float topPading = getVideoTrackTopPadding();

        for (int i = 0; i < videoProject.getVideoPartCount(); i++) {
            VideoPart part = videoProject.getVideoPart(i);
            VideoTrack trackPartHolder = createVideoTrackPartHolder(part);
            if (trackPartHolder == null)
                continue;
            trackPartHolder.postLocationData(width, topPading, width, topPading);
            width += trackPartHolder.getTrackWidth();

            videoTracks.add(trackPartHolder);

            if (trackPartHolder.getTransTrack() != null) {
                transTracks.add(trackPartHolder.getTransTrack());
            }
        }
        partSwapCursor.setY(topPading);
        trackWidth = width;
        // Each of these calls arranges the rows again after filling its lists.
        createStickerTracks();
        createMusicTracks();
        createEffectTracks();

        trackTimeMeasure.update(pxTimeScale, trackWidth, videoProject.getDuration());
        updateTracksVisible(true);


    }

    /**
     * Appends a track for a part that is already in the project; the project itself is not changed
     * here. Does nothing when there are no clips yet, and the ruler reads the project's duration.
     */
    public void addVideoPartTrack(VideoPart videoPart) {
        if (videoTracks.size() == 0) return;
        VideoTrack trackPartHolder = createVideoTrackPartHolder(videoPart);
        if (trackPartHolder == null)
            return;
        float width = (float) trackPartHolder.getTrackWidth();
        float topPading = getVideoTrackTopPadding();
        VideoTrack preVideoTrack = videoTracks.get(videoTracks.size() - 1);
        trackPartHolder.postLocationData(preVideoTrack.getRightValue(), topPading, preVideoTrack.getRightValue(), topPading);
        videoTracks.add(trackPartHolder);
        if (trackPartHolder.getTransTrack() != null) {
            transTracks.add(trackPartHolder.getTransTrack());
        }

        trackWidth += width;

        trackTimeMeasure.update(pxTimeScale, trackWidth, videoProject.getDuration());
        updateTracksVisible(true);
        updateMultipleTracks();
    }

    /**
     * Puts the new clip's track right after expectPart's track and returns expectPart's index, or
     * −1 when it has no track. Like the method above, it leaves the project unchanged.
     */
    public int addVideoPartTrack(VideoPart expectPart, VideoPart videoPart) {
        if (videoTracks.size() == 0) return -1;
        VideoTrack trackPartHolder = createVideoTrackPartHolder(videoPart);
        if (trackPartHolder == null)
            return -1;
        float width = (float) trackPartHolder.getTrackWidth();
        float topPading = getVideoTrackTopPadding();

        //根据Expectpart
        int expectIndex = -1;

        VideoTrack preVideoTrack = videoTracks.get(videoTracks.size() - 1);
        trackPartHolder.postLocationData(preVideoTrack.getRightValue(), topPading, preVideoTrack.getRightValue(), topPading);
        // Matches by identity, so the given expectPart must be the same object held by the track.
        for (int i = 0; i < videoTracks.size(); i++) {
            if (videoTracks.get(i).getPart() == expectPart) {
                videoTracks.add(i + 1, trackPartHolder);
                expectIndex = i;
                break;
            }
        }

        if (trackPartHolder.getTransTrack() != null) {
            transTracks.add(trackPartHolder.getTransTrack());
        }

        trackWidth += width;

        trackTimeMeasure.update(pxTimeScale, trackWidth, videoProject.getDuration());
        updateTracksVisible(true);
        updateMultipleTracks();
        return expectIndex;
    }

    /**
     * Splits the project's audio into music tracks and audio effect items. The first time any
     * audio effect exists, the strip height is set and the music row is rebuilt so it starts below
     * the strip.
     */
    protected void createMusicTracks() {
        musicTracks.clear();
        audioEffectTracks.clear();
        for (int i = 0; i < videoProject.getAudioPartCount(); i++) {
            AudioPart audioPart = videoProject.getAudioPart(i);
            if (audioPart instanceof AudioEffectPart) {
                BaseTrack trackPartHolder = createAudioEffectTrackPartHolder(((AudioEffectPart) audioPart));
                if (trackPartHolder == null)
                    continue;
                iniTrackPartLocation(trackPartHolder);
                audioEffectTracks.add(trackPartHolder);
            } else {
                BaseTrack trackPartHolder = createMusicTrackPartHolder(audioPart);
                if (trackPartHolder == null)
                    continue;
                iniTrackPartLocation(trackPartHolder);
                musicTracks.add(trackPartHolder);
            }
        }

        // The music row's top margin is fixed at creation, so the row is rebuilt and chained again
        // when the height changes.
        if (!audioEffectTracks.isEmpty() && audioEffectHeight == 0) {
            audioEffectHeight = DensityUtil.dpToPx(getContext(), 33);
            musicRowHandler = createMusicRowHandler(musicTracks);
            iniRowHandlerSequence();
        }

        updateAudioEffectOffset();


        shotAllTrackPart();

        // The listener is set on the shared loader instance, then every music source is queued; a
        // loaded path clears that track's overlay.
        WaveformLoader audioWaveFormUtils = WaveformLoader.getInstance();
        audioWaveFormUtils.setListener(new WaveformLoader.LoadCallback() {
            @Override
            public void onLoaded(String path) {
                refreshMusicTrack(path);
            }
        });
        for (int i = 0; i < musicTracks.size(); i++) {
            audioWaveFormUtils.loadTrack(((AudioPart) musicTracks.get(i).getPart()).getAudioSource());

        }
    }

    /**
     * Matches music tracks by source path, so every track using the same file is refreshed.
     */
    private void refreshMusicTrack(String audioId) {
        for (int i = 0; i < musicTracks.size(); i++) {
            if (((AudioPart) musicTracks.get(i).getPart()).getAudioSource().getPath().equals(audioId)) {
                AudioFadeTrack audioFadeTrack = (AudioFadeTrack) musicTracks.get(i);
                audioFadeTrack.clearOverlay();
            }
        }

        postInvalidateView();
    }

    /**
     * Marks an audio effect for a top offset when any later item starts within 100 ms of it.
     * Example: items at 1000, 1050 and 3000 ms mark only the first.
     */
    protected void updateAudioEffectOffset() {
        for (int i = 0; i < audioEffectTracks.size(); i++) {
            long startTime = (audioEffectTracks.get(i).getPart()).getStartTime();
            for (int j = 0; j < audioEffectTracks.size(); j++) {
                if (i == j) {
                    ((AudioEffectTrackItem) audioEffectTracks.get(j)).setTopOffsetEnabled(false);
                    break;
                }
                long startTime2 = (audioEffectTracks.get(j)).getPart().getStartTime();
                if (Math.abs(startTime - startTime2) <= 100) {
                    ((AudioEffectTrackItem) audioEffectTracks.get(j)).setTopOffsetEnabled(true);
                }
            }
        }
    }


    /**
     * Filter parts and frame parts both become effect label tracks in the same row.
     */
    protected void createEffectTracks() {
        effectTracks.clear();
        List<TimeRange> effectPartList = new ArrayList<TimeRange>(videoProject.getFilterParts());
        effectPartList.addAll(videoProject.getFrameParts());
        for (TimeRange filterPart : effectPartList) {
            BaseTrack trackPartHolder = createEffectTrackPartHolder(filterPart);
            if (trackPartHolder == null)
                continue;
            iniTrackPartLocation(trackPartHolder);
            effectTracks.add(trackPartHolder);
        }

        shotAllTrackPart();
    }


    /**
     * Animated text stickers go to the text row; every other sticker goes to the sticker row.
     */
    protected void createStickerTracks() {
        stickerTracks.clear();
        textTracks.clear();
        for (VideoSticker videoSticker : videoProject.getVideoStickers()) {
            if (videoSticker instanceof AnimTextSticker) {
                BaseTrack trackPartHolder = createTextTrackPartHolder((AnimTextSticker) videoSticker);
                if (trackPartHolder == null)
                    continue;
                iniTrackPartLocation(trackPartHolder);
                textTracks.add(trackPartHolder);
            } else {
                BaseTrack trackPartHolder = createStickerTrackPartHolder(videoSticker);
                if (trackPartHolder == null)
                    continue;
                iniTrackPartLocation(trackPartHolder);
                stickerTracks.add(trackPartHolder);
            }

        }

        shotAllTrackPart();
    }

    /**
     * Sets x from the part's start and end times at the current scale; a track without a part
     * keeps its position.
     */
    protected void iniTrackPartLocation(BaseTrack baseTrack) {
        if (baseTrack.getPart() != null) {
            double startX = time2pix(baseTrack.getPart().getStartTime());
            double endX = time2pix(baseTrack.getPart().getEndTime());
            baseTrack.setPxTimeScale(pxTimeScale);
            baseTrack.setLocation((float) startX, (float) endX);
        }
    }

    /**
     * Adds a sticker or text track, expands its row and selects it. The full layout in
     * updateMultipleTracks positions the new track, then the rows scroll to bring it into view.
     */
    public void addVideoSticker(VideoSticker videoSticker) {
        if (videoProject == null) return;
        BaseTrack trackPartHolder;
        if (videoSticker instanceof AnimTextSticker) {
            trackPartHolder = createTextTrackPartHolder((AnimTextSticker) videoSticker);
            if (trackPartHolder == null) return;
            textTracks.add(trackPartHolder);

            showRowHandler(textRowHandler);


        } else {
            trackPartHolder = createStickerTrackPartHolder(videoSticker);
            if (trackPartHolder == null) return;
            stickerTracks.add(trackPartHolder);
            showRowHandler(stickerRowHandler);
        }


        // The previous selection is replaced without being deselected first.
        selectTrackPart = trackPartHolder;

        videoProject.updateFollowParts(videoSticker);

        trackPartHolder.setSelect(true);
        updateMultipleTracks();
        moveToSelectPart();
    }


    /**
     * Audio effects are added without selecting them; music tracks are selected, their row is
     * expanded and their waveform is queued.
     */
    public void addMusicPart(AudioPart audioPart) {

        BaseTrack trackPartHolder;
        if (audioPart instanceof AudioEffectPart) {
            trackPartHolder = createAudioEffectTrackPartHolder(((AudioEffectPart) audioPart));
            if (trackPartHolder == null) return;
            audioEffectTracks.add(trackPartHolder);

            // The first audio effect creates the strip; as in createMusicTracks, the music row is
            // rebuilt below it.
            if (!audioEffectTracks.isEmpty() && audioEffectHeight == 0) {
                audioEffectHeight = DensityUtil.dpToPx(getContext(), 33);
                musicRowHandler = createMusicRowHandler(musicTracks);
                showRowHandler(musicRowHandler);
                iniRowHandlerSequence();

            }
            updateMultipleTracks();
            invalidate();
            moveToSelectPart();
        } else {
            // moveToSelectPart here works on the new music track, while in the branch above it
            // uses whatever was already selected.
            trackPartHolder = createMusicTrackPartHolder(audioPart);
            if (trackPartHolder == null) return;
            musicTracks.add(trackPartHolder);

            showRowHandler(musicRowHandler);

            selectTrackPart = trackPartHolder;

            selectTrackPart.setSelect(true);
            updateMultipleTracks();
            invalidate();
            moveToSelectPart();
            WaveformLoader audioWaveFormUtils = WaveformLoader.getInstance();
            audioWaveFormUtils.loadTrack(audioPart.getAudioSource());
        }

    }


    /**
     * 画中画效果
     */
    public BaseTrack addOverlayVideo(TimeRange overlayPart) {
        // Adds an overlay track and makes it selectTrackPart while leaving it visually unselected.
        // Returns the track, or null when the factory gives none.
        BaseTrack trackPartHolder = createOverlayVideoTrackPartHolder(overlayPart);
        if (trackPartHolder == null) return null;
        overlayVideoTracks.add(trackPartHolder);
        unSelectPart();
        selectTrackPart = trackPartHolder;

        iniTrackPartLocation(trackPartHolder);
        trackPartHolder.setSelect(false);
        trackPartHolder.update();
        updateAllTrackCoords();
        updateTracksVisible(true);
        invalidate();
        moveToSelectPart();
        return trackPartHolder;
    }

    /**
     * Adds an effect track, syncs effect tracks with the project's filters, trims overlapping
     * filters, then selects and scrolls to the new track.
     */
    public void addEffectPart(TimeRange effectPart) {
        BaseTrack trackPartHolder = createEffectTrackPartHolder(effectPart);
        if (trackPartHolder == null) return;
        effectTracks.add(trackPartHolder);

        showRowHandler(effectRowHandler);
        // The new track is already in effectTracks, so the sync does not create a second track for
        // the same part.
        updateEffectPart();

        moveSingleLineTrack(trackPartHolder);
        selectTrackPart = trackPartHolder;

        videoProject.updateFollowParts(effectPart);
        trackPartHolder.setSelect(true);
        updateAllTrackCoords();
        updateTracksVisible(true);

        invalidate();
        moveToSelectPart();
    }

    /**
     * Scrolls the rows so the selected row track is centred vertically; clips and transitions
     * don't scroll vertically and are skipped.
     */
    protected void moveToSelectPart() {
        if (selectTrackPart == null || selectTrackPart instanceof VideoTrack || (selectTrackPart instanceof TransitionTrack))
            return;
        // Example: height 1200, mask 258 and track height 105 give a target of (1200−258−105)/2 +
        // 258 − 105 = 571.5; the rows scroll by the track's current top minus that.
        float top = (float) (selectTrackPart.getTopValue() - yScroll);
        float centerY = getHeight() - videoBgMaskHeight;
        centerY -= selectTrackPart.getTrackHeight();
        centerY /= 2f;
        centerY += videoBgMaskHeight - selectTrackPart.getTrackHeight();
        float diff = -(centerY - top);
        if (Math.abs(diff) > scrollMoveLimit) {
            scrollTracksBy(0, diff, 300);
        } else {
            scrollTracksBy(0, diff);
            invalidate();
        }
    }

    /**
     * Moves playback onto a track that is off the playhead: just inside its start when the track
     * is to the right, or 50 ms before its end when it is to the left. Nothing happens when the
     * playhead already lies on it.
     */
    protected void movePlayToSelectPart(BaseTrack trackPartHolder) {
        if (trackPartHolder == null) return;
        double from = xScroll;
        double start = trackPartHolder.getLeftValue();
        double end = trackPartHolder.getRightValue();
        boolean flag = true;
        // The hit test uses the track's own vertical centre, so only the x position decides.
        if (trackPartHolder.selectTrackPart((float) from, trackPartHolder.getTopValue() + trackPartHolder.getTrackHeight() / 2)) {
            flag = false;
        }

        if (flag) {
            if (tracksListener != null) {
                // The start is moved past the left padding and one more pixel, so the time lands
                // inside the content.
                if (start > from) {
                    start += trackPartHolder.getLeftPadding();
                    start += 1;
                    tracksListener.moveToTime(pix2time(start));

                } else if (end < from) {
                    //停在左边缘
                    tracksListener.moveToTime(pix2time(end) - 50);
                }
            }
        }
    }


    /**
     * Used for clones from moveSingleLineTrack, which has already added the part to the project.
     */
    private void addMusicTrackPart(AudioPart audioPart) {
        BaseTrack trackPartHolder = createMusicTrackPartHolder(audioPart);
        if (trackPartHolder == null) return;
        musicTracks.add(trackPartHolder);

        trackPartHolder.setSmall(false);
        updateAllTrackCoords();
        invalidate();
    }

    /**
     * Adds an audio effect item. When isClick is true it is selected and its expand animation
     * runs; the playhead then moves to whatever is selected.
     */
    public void addAudioEffectPart(AudioEffectPart audioEffectPart, boolean isClick) {
        AudioEffectTrackItem trackPartHolder = createAudioEffectTrackPartHolder(audioEffectPart);
        if (trackPartHolder == null) return;
        audioEffectTracks.add(trackPartHolder);
        if (!audioEffectTracks.isEmpty() && audioEffectHeight == 0) {
            audioEffectHeight = DensityUtil.dpToPx(getContext(), 33);
            musicRowHandler = createMusicRowHandler(musicTracks);
            showRowHandler(musicRowHandler);
            iniRowHandlerSequence();
        }
        if (isClick) {
            selectTrackPart = trackPartHolder;
            selectTrackPart.setSelect(true);
            runInMainAndRepaint(new SelectAnimation(selectTrackPart, true));
        }
        updateMultipleTracks();
        invalidate();
        movePlayToSelectPart(selectTrackPart);
    }

    /**
     * Deletes a clip. It leaves the project at once, while the track fades out over 300 ms as its
     * neighbours close in. Only when the fade ends is it removed from the list, then xScroll is
     * corrected and the listener is told the new time.
     */
    public void delVideoPart(VideoPart videoPart) {
        int index = videoProject.indexOfVideoPart(videoPart);
        boolean lastP = index == videoProject.getVideoPartCount() - 1 ? true : false;
        if (index < 0) return;


        // The index is taken from the project before removal and is also used to find the track,
        // so the project and list orders must match.
        videoProject.removeVideoPart(videoPart);
        VideoTrack delTrackPart = videoTracks.get(index);


        float delWidth = (float) delTrackPart.getTrackWidth();
        trackWidth -= delWidth;

        //更新刻度尺信息
        trackTimeMeasure.update(pxTimeScale, trackWidth, videoProject.getDuration());

        if (addPartButton != null && lastP)
            addPartButton.setAlpha(0);

        List<VideoTrack> rightPart = new ArrayList<VideoTrack>();
        for (int i = index + 1; i < videoTracks.size(); i++) {
            rightPart.add(videoTracks.get(i));
        }

        List<VideoTrack> leftPart = new ArrayList<VideoTrack>();
        for (int i = 0; i < index; i++) {
            leftPart.add(videoTracks.get(i));
        }


        // rightOff and leftOff are the distances from xScroll, less the right neighbour's left
        // padding, to the facing edges of the two neighbours. The animation moves each side by its
        // distance.
        double offset = 0;
        final double rightOff;
        if (rightPart.size() > 0) {
            offset = -rightPart.get(0).getLeftPadding();
            rightOff = -((xScroll + offset) - rightPart.get(0).getLeftValue());
        } else {
            rightOff = 0;
        }
        final double leftOff;
        if (leftPart.size() > 0) {
            leftOff = (xScroll + offset) - leftPart.get(leftPart.size() - 1).getRightValue();
        } else {
            leftOff = 0;
        }

        final long startTime = System.currentTimeMillis();
        final double alphaDuration = 300;
        final boolean lastPF = lastP;
        runInMainAndRepaint(new Runnable() {
            double moveRightPart = 0;
            double moveLeftPart = 0;

            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                double timeSinceStart = Math.min(alphaDuration, nowTime - startTime);
                double alpha = easeOut(timeSinceStart, 0, 255, alphaDuration);
                double moveR = easeOut(timeSinceStart, 0, rightOff, alphaDuration);
                double moveL = easeOut(timeSinceStart, 0, leftOff, alphaDuration);
                delTrackPart.setAlpha((int) Math.round(255 - alpha));

                float mRight = (float) (moveR - moveRightPart);
                float mLeft = (float) (moveL - moveLeftPart);

                for (VideoTrack trackPartHolder : rightPart)
                    trackPartHolder.postLeftMobile(mRight);
                for (VideoTrack trackPartHolder : leftPart)
                    trackPartHolder.postRightMobile(mLeft);

                updateTracksVisible(true);
                moveRightPart = moveR;
                moveLeftPart = moveL;
                if (timeSinceStart < alphaDuration) {
                    runInMainAndRepaint(this);
                } else {
                    // The track and its transition are removed only after the fade, so they are
                    // drawn while fading.
                    if (videoTracks == null) return;
                    if (transTracks == null) return;
                    if (videoTracks.size() > 0) {
                        try {
                            videoTracks.remove(delTrackPart);
                            if (delTrackPart.getTransTrack() != null)
                                transTracks.remove(delTrackPart.getTransTrack());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // xScroll is corrected by the distance the neighbours closed, so the
                        // playhead stays on the same content.
                        if (leftPart.size() > 0) {
                            xScroll -= leftOff - 2;
                        } else {
                            xScroll -= delTrackPart.getTrackWidth() - rightOff;
                        }
                    }

                    updateMultipleTracks();
                    // The scroll captured here is reported to the listener after alignmentXScroll
                    // starts, so the reported time is the value before alignment.
                    final double scrollX = xScroll;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            alignmentXScroll();
                            if (tracksListener != null)
                                tracksListener.moveToTime(pix2time(scrollX));
                        }
                    });

                    if (addPartButton != null && lastPF)
                        addPartButton.setAlpha(255);

                    testCutEnable();
                }
            }
        });
    }

    /**
     * Pulls the playhead back to the end when it lies past trackWidth; large corrections ease over
     * 600 ms.
     */
    public void alignmentXScroll() {
        double left = xScroll;
        if (left > trackWidth) {
            double dis = trackWidth - left;
            if (Math.abs(dis) > scrollMoveLimit) {
                scrollTracksBy(dis, 0, 600);
            } else {
                scrollTracksBy(dis, 0);
                invalidate();

            }
        }
    }

    /**
     * Inserts a clip at index in the project and the view. It fades in over 300 ms while later
     * clips slide right by its width. The transition list is also indexed by index, so index must
     * not exceed transTracks.size().
     */
    public void addVideoPart(int index, VideoPart videoPart) {

        videoProject.insertVideoPart(index, videoPart);
        VideoTrack trackPartHolder = createVideoTrackPartHolder(videoPart);
        if (trackPartHolder == null) return;
        float width = (float) trackPartHolder.getTrackWidth();
        float topPading = getVideoTrackTopPadding();
        trackPartHolder.setAlpha(0);
        // The new clip starts at the previous clip's right edge, or at 0 when it goes first.
        if (index > 0 && videoTracks.size() > index - 1) {
            VideoTrack preVideoTrack = videoTracks.get(index - 1);
            trackPartHolder.postLocationData(preVideoTrack.getRightValue(), topPading, preVideoTrack.getRightValue(), topPading);
        } else {
            trackPartHolder.postLocationData(0, topPading, 0, topPading);
        }

        videoTracks.add(index, trackPartHolder);
        if (trackPartHolder.getTransTrack() != null) {
            transTracks.add(index, trackPartHolder.getTransTrack());
        }

        trackWidth += width;

        trackTimeMeasure.update(pxTimeScale, trackWidth, videoProject.getDuration());

        final long startTime = System.currentTimeMillis();
        final double alphaDuration = 300;
        final float finalWidth = width;
        runInMainAndRepaint(new Runnable() {
            double moveLeft = 0;

            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                double timeSinceStart = Math.min(alphaDuration, nowTime - startTime);
                double alpha = easeOut(timeSinceStart, 0, 255, alphaDuration);
                double moveL = easeOut(timeSinceStart, 0, finalWidth, alphaDuration);
                trackPartHolder.setAlpha((int) Math.round(alpha));
                float mLeft = (float) (moveL - moveLeft);
                // The list is read live on every frame, and every clip after the new one moves by
                // the eased increment.
                for (int i = index + 1; i < videoTracks.size(); i++) {
                    VideoTrack videoTrackPartHolder = videoTracks.get(i);
                    videoTrackPartHolder.postRightMobile(mLeft);
                }

                moveLeft = moveL;
                if (timeSinceStart < alphaDuration) {
                    runInMainAndRepaint(this);
                } else {
                    trackPartHolder.setAlpha(255);
                    updateTracksVisible(true);
                    updateMultipleTracks();
                }
            }
        });

    }

    /**
     * Full refresh after track lists change: layout, ruler and audio effect offsets, then a
     * repaint posted through the handler.
     */
    public void updateMultipleTracks() {
        if (videoProject != null) {
            updateAllTrackCoords();
            trackTimeMeasure.update(pxTimeScale, trackWidth, videoProject.getDuration());
            updateAudioEffectOffset();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }


    /**
     * 根据工程中的滤镜片段增删特效轨道
     */
    public void updateEffectPart() {
        // Two passes: add tracks for project filter parts that have none, then remove filter-part
        // tracks whose part has left the project. Tracks for frame parts are not touched by the
        // removal pass.
        if (videoProject != null) {
            for (TimeRange filterPart : (List<TimeRange>) videoProject.getFilterParts()) {
                boolean contains = false;
                for (BaseTrack trackPartHolder : effectTracks) {
                    if (trackPartHolder.getPart() == filterPart) {
                        contains = true;
                    }
                }
                if (contains) continue;
                noTestAddEffectPart(filterPart);
            }
        }


        // The iterator is used so that tracks can be removed from effectTracks while it is being
        // walked.
        if (videoProject != null) {
            for (Iterator<BaseTrack> iterator = effectTracks.iterator(); iterator.hasNext(); ) {
                BaseTrack trackPartHolder = iterator.next();
                if (trackPartHolder.getPart() instanceof FilterPart) {
                    if (!videoProject.getFilterParts().contains(trackPartHolder.getPart())) {
                        iterator.remove();
                    }
                }
            }
        }
    }


    /**
     * Selects the first track whose part is this exact object, in getAllTrackList order. A pending
     * audio effect deselect clears selectTrackPart only if it still refers to that effect's part,
     * so the new selection stays.
     */
    public void selectTracksPart(TimeRange trackPart) {
        unSelectPart();

        for (BaseTrack trackPartHolder : getAllTrackList()) {
            if (trackPartHolder.getPart() == trackPart) {
                selectTrackPart = trackPartHolder;
                selectTrackPart.setSelect(true);
                break;
            }
        }
        invalidate();
    }

    /**
     * Sets the selection to the clip for this part, or to null when none matches, without clearing
     * the previous track's selected state.
     */
    public void selectVideoPart(VideoPart videoPart) {

        VideoTrack trackPartHolder = null;

        for (VideoTrack videoTrack : videoTracks) {
            if (videoTrack.getVideoPart() == videoPart) {
                trackPartHolder = videoTrack;
                break;
            }
        }
        selectTrackPart = trackPartHolder;
        if (selectTrackPart != null)
            selectTrackPart.setSelect(true);
        invalidate();
    }

    /**
     * Selects a sticker or text track, expands only its row, and scrolls it into view.
     */
    public void selectVideoSticker(TimeRange videoSticker) {
        unSelectPart();
        List<BaseTrack> selectList = new ArrayList<BaseTrack>(stickerTracks);
        selectList.addAll(textTracks);
        for (BaseTrack trackPartHolder : selectList) {
            if (trackPartHolder.getPart() != videoSticker) {
                continue;
            }
            selectTrackPart = trackPartHolder;
            selectTrackPart.setSelect(true);
            for (TrackRow trackRow : getRowHandlers()) {
                trackRow.setSmall(true);
            }
            if (stickerTracks.contains(trackPartHolder)) {
                if (stickerRowHandler != null) stickerRowHandler.setSmall(false);
            } else if (textTracks.contains(trackPartHolder)) {
                if (textRowHandler != null) textRowHandler.setSmall(false);
            }
            break;
        }
        moveToSelectPart();
        invalidate();
    }

    /**
     * Adds an expanded effect track and lays everything out, without trimming overlaps.
     */
    protected void noTestAddEffectPart(final TimeRange filterPart) {
        BaseTrack trackPartHolder = createEffectTrackPartHolder(filterPart);
        if (trackPartHolder == null) return;
        trackPartHolder.setSmall(false);
        effectTracks.add(trackPartHolder);
        updateAllTrackCoords();
        invalidate();


    }


    public boolean isCutEnable() {
        return isCutEnable;
    }

    /**
     * Splits a clip at a frame inside it and inserts the second half right after it, in both the
     * project and the view. Returns false when the part cannot be split there.
     */
    public boolean splitVideoPart(VideoPart selectedPart, int spuritCurrentFrame) {
        if (selectedPart != null) {
            VideoPart selectPart = selectedPart;
            int currentFrame = spuritCurrentFrame;
            VideoPart newPart = selectPart.split(currentFrame);
            if (newPart != null) {
                // Global frame is the sum of the earlier clips' frame counts plus the split frame.
                // Example: clips of 300 and 450 frames, split the second at 100, gives frame 400.
                int allFrame = 0;
                for (VideoPart part : videoProject.getVideoParts()) {
                    if (part == selectPart) {
                        allFrame += currentFrame;
                        break;
                    }
                    allFrame += part.getFrameLength();
                }
                long nowTime = videoProject.getTimeForFrame(allFrame);
                int i = videoProject.indexOfVideoPart(selectedPart);
                videoProject.insertVideoPart(i + 1, newPart);

                VideoTrack trackPartHolder = createVideoTrackPartHolder(newPart);
                if (trackPartHolder == null) return false;
                // updateAllTrackCoords runs update() on every clip, so the shortened original gets
                // its new width as well.
                if (i < videoTracks.size()) {
                    videoTracks.add(i + 1, trackPartHolder);
                }

                if (i < transTracks.size()) {
                    if (trackPartHolder.getTransTrack() != null)
                        transTracks.add(i + 1, trackPartHolder.getTransTrack());
                }
                updateAllTrackCoords();

                setProgress(nowTime);

                invalidate();
                tracksListener.moveFrameNumber(allFrame);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * Removes the first non-video track whose part is this exact object, and the project's related
     * parts. When the last audio effect goes, the strip height returns to 0 and the music row is
     * rebuilt.
     */
    public void delPart(TimeRange part) {
        List<BaseTrack> trackPartList = getAllTrackList();

        trackPartList.removeAll(videoTracks);


        for (BaseTrack trackPartHolder : trackPartList) {
            if (trackPartHolder.getPart() == part) {
                if (stickerTracks.contains(trackPartHolder)) {
                    stickerTracks.remove(trackPartHolder);
                } else if (textTracks.contains(trackPartHolder)) {
                    textTracks.remove(trackPartHolder);
                } else if (effectTracks.contains(trackPartHolder)) {
                    effectTracks.remove(trackPartHolder);
                } else if (musicTracks.contains(trackPartHolder)) {
                    musicTracks.remove(trackPartHolder);
                } else if (audioEffectTracks.contains(trackPartHolder)) {
                    audioEffectTracks.remove(trackPartHolder);
                    // The music row is rebuilt because its top margin depended on the old strip
                    // height.
                    if (audioEffectTracks.isEmpty()) {
                        audioEffectHeight = 0;
                        musicRowHandler = createMusicRowHandler(musicTracks);
                        showRowHandler(musicRowHandler);
                        iniRowHandlerSequence();
                    }
                } else if (overlayVideoTracks.contains(trackPartHolder)) {
                    overlayVideoTracks.remove(trackPartHolder);
                }
                videoProject.removeFollowParts(part);
                break;
            }
        }

        updateMultipleTracks();
    }

    /**
     * Removes the selected part's track, then clears the selection and lays everything out again.
     */
    public void delTrackSelectPart() {
        if (selectTrackPart != null) {
            delPart(selectTrackPart.getPart());
            unSelectPart();

            updateAllTrackCoords();
            invalidate();
        }

    }

    /**
     * An audio effect collapses through a 150 ms animation that clears selectTrackPart when it
     * ends, so right after this call selectTrackPart still points to it; other tracks clear at
     * once.
     */
    public void unSelectPart() {
        if (selectTrackPart != null) {
            if (selectTrackPart instanceof AudioEffectTrackItem) {
                runInMainAndRepaint(new SelectAnimation(selectTrackPart, false));
            } else {
                selectTrackPart.setSelect(false);
                selectTrackPart = null;
            }

            invalidate();
        }
    }

    /**
     * Only sets the scale; positions change at the next updateAllTrackCoords.
     */
    public void setMaxPxTimeScale() {
        this.pxTimeScale = maxPxTimeScale;
    }

    public boolean isSelectTrackPart() {
        if (selectTrackPart == null) return false;
        return true;
    }

    /**
     * Starts a drag without a long press. A clip is lifted from the screen centre and slides 70dp
     * down over 300 ms; other tracks start a normal row-track drag.
     */
    public void movePart() {
        if (selectTrackPart instanceof VideoTrack) {
            final VideoTrack videoTrack = (VideoTrack) selectTrackPart;
            videoTrack.setSelect(false);
            startMoveVideoTrack(videoTrack, startLocation);
            final long startTime = System.currentTimeMillis();
            final float totalTime = 300;
            final float yValue = DensityUtil.dpToPx(getContext(), 70);
            runInMainAndRepaint(new Runnable() {

                double lastx = 0;
                double lastLeft = 0;

                @Override
                public void run() {
                    long nowTime = System.currentTimeMillis();
                    double timeSinceStart = Math.min(totalTime, nowTime - startTime);
                    // With a change of 0 this is always 0, so the clip moves only vertically.
                    double leftY = easeOut(timeSinceStart, 0, 0, totalTime);
                    double y = easeOut(timeSinceStart, 0, yValue, totalTime);

                    if (moveVideoTrackPart != null) {
                        moveVideoTrackPart.postBottomMobile((float) (y - lastLeft));
                        moveVideoTrackPart.postLeftMobile((float) (leftY - lastx));
                    }

                    lastx = leftY;
                    lastLeft = y;
                    if (timeSinceStart < totalTime) {
                        runInMainAndRepaint(this);
                    }
                }
            });
        } else {
            startMoveTrackPart(selectTrackPart);
        }
    }


    /**
     * Expands or collapses an audio effect item over 150 ms through setExpandProgress: 1 to 0 when
     * isUp, 0 to 1 otherwise.
     */
    private class SelectAnimation implements Runnable {
        private BaseTrack track;
        private long startTime;
        private boolean isUp;
        /**
         * Duration in milliseconds of one expand or collapse.
         */
        private float times = 150;

        public SelectAnimation(BaseTrack track, boolean isUp) {
            this.track = track;
            this.startTime = System.currentTimeMillis();
            this.isUp = isUp;
        }

        @Override
        public void run() {
            long nowTime = System.currentTimeMillis();
            double timeSinceStart = Math.min(times, nowTime - startTime);
            double progress = easeOut(timeSinceStart, 0, 100, times);
            progress /= 100.0;
            if (progress > 1) {
                progress = 1.0;
            }
            // track is set to null after a collapse, so a frame that runs after that does nothing.
            if (track == null) {
                return;
            }
            if (isUp) {
                ((AudioEffectTrackItem) track).setExpandProgress((float) (1 - progress));
            } else {
                ((AudioEffectTrackItem) track).setExpandProgress((float) (progress));
            }
            if (timeSinceStart < times) {
                runInMainAndRepaint(this);
            } else {
                // At the end of a collapse the item resets its flags. It clears selectTrackPart
                // only if that still holds this item's part, so a newer selection is kept.
                if (!isUp && track != null) {
                    track.setSelect(false);
                    track.setMove(false);
                    ((AudioEffectTrackItem) track).setExpanded(false);
                    ((AudioEffectTrackItem) track).setExpandProgress(1f);
                    if (selectTrackPart != null && selectTrackPart.getPart() == track.getPart()) {
                        selectTrackPart = null;
                    }
                    track = null;
                }
            }
        }
    }


    /**
     * Tap handling for the audio effect strip, used only when nothing is selected or an effect is.
     * Returns true when the tap was used here.
     */
    protected boolean isClickWidgets(float x, float y) {
        if (selectTrackPart == null || selectTrackPart instanceof AudioEffectTrackItem) {
            List<BaseTrack> reverseAudioTrack = new ArrayList<BaseTrack>(audioEffectTracks);
            Collections.reverse(reverseAudioTrack);
            List<BaseTrack> baseTracks = new ArrayList<>();
            // Items are tested from the top down, the last drawn first, so the topmost hit is
            // always first in baseTracks.
            for (int i = 0; i < reverseAudioTrack.size(); i++) {
                if (reverseAudioTrack.get(i).selectTrackPart(x, y)) {
                    baseTracks.add(reverseAudioTrack.get(i));
                }
            }

            // A single hit either selects that item or, if it is already selected, toggles it off.
            if (!baseTracks.isEmpty()) {
                if (baseTracks.size() == 1) {
                    if (selectTrackPart == null || selectTrackPart != baseTracks.get(0)) {
                        unAudioEffectSelectPart();
                        selectTrackPart = baseTracks.get(0);
                        selectTrackPart.setSelect(true);
                        runInMainAndRepaint(new SelectAnimation(selectTrackPart, true));
                        if (tracksListener != null)
                            tracksListener.onClickPart(selectTrackPart.getPart());
                        updateAudioEffectOffset();
                        movePlayToSelectPart(selectTrackPart);
                    } else {
                        unSelectPart();
                        tracksListener.onCancelSelect();
                    }
                } else if (baseTracks.size() > 1) {
                    // With stacked hits, the topmost is selected when nothing is, and cycling
                    // starts when the selection is among them.
                    if (selectTrackPart == null) {
                        unAudioEffectSelectPart();
                        selectTrackPart = baseTracks.get(0);
                        selectTrackPart.setSelect(true);
                        runInMainAndRepaint(new SelectAnimation(selectTrackPart, true));
                        if (tracksListener != null)
                            tracksListener.onClickPart(selectTrackPart.getPart());
                        updateAudioEffectOffset();
                        movePlayToSelectPart(selectTrackPart);
                    } else if (baseTracks.contains(selectTrackPart)) {
                        // Cycling moves to the next hit and wraps to the first. Example: hits [A,
                        // B, C] with B selected selects C, and C selected selects A.
                        for (int i = 0; i < baseTracks.size(); i++) {
                            if (selectTrackPart == baseTracks.get(i)) {
                                // i + 1 is never negative, so only the wrap check applies.
                                int index = i + 1;
                                if (index < 0) {
                                    index = baseTracks.size();
                                }
                                if (index > baseTracks.size() - 1) {
                                    index = 0;
                                }
                                unAudioEffectSelectPart();
                                selectTrackPart = baseTracks.get(index);
                                selectTrackPart.setSelect(true);
                                runInMainAndRepaint(new SelectAnimation(selectTrackPart, true));
                                audioEffectTracks.remove(selectTrackPart);
                                audioEffectTracks.add(selectTrackPart);
                                // The new item goes to the end of the list, on top. Reversing,
                                // adding, then reversing again puts the previous item at the
                                // front, at the bottom.
                                for (int j = 0; j < audioEffectTracks.size(); j++) {
                                    final BaseTrack baseTrack = audioEffectTracks.get(j);
                                    if (baseTrack == baseTracks.get(i)) {
                                        audioEffectTracks.remove(baseTrack);
                                        Collections.reverse(audioEffectTracks);
                                        audioEffectTracks.add(baseTrack);
                                        Collections.reverse(audioEffectTracks);
                                        break;
                                    }
                                }
                                if (tracksListener != null)
                                    tracksListener.onClickPart(selectTrackPart.getPart());
                                movePlayToSelectPart(selectTrackPart);
                                updateAudioEffectOffset();
                                break;

                            }
                        }

                    } else {
                        unAudioEffectSelectPart();
                        selectTrackPart = baseTracks.get(0);
                        selectTrackPart.setSelect(true);
                        runInMainAndRepaint(new SelectAnimation(selectTrackPart, true));
                        if (tracksListener != null)
                            tracksListener.onClickPart(selectTrackPart.getPart());
                        updateAudioEffectOffset();
                        movePlayToSelectPart(selectTrackPart);
                    }
                }
                return true;
            } else {
                // A tap beside the strip while an effect is selected only deselects it, and the
                // tap goes no further.
                if (selectTrackPart != null && selectTrackPart instanceof AudioEffectTrackItem) {
                    unSelectPart();
                    if (tracksListener != null)
                        tracksListener.onCancelSelect();
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Clears an audio effect selection at once, with no collapse animation.
     */
    public void unAudioEffectSelectPart() {
        if (selectTrackPart != null && (selectTrackPart instanceof AudioEffectTrackItem)) {
            selectTrackPart.setSelect(false);
            selectTrackPart.setMove(false);
            ((AudioEffectTrackItem) selectTrackPart).setExpanded(false);
            ((AudioEffectTrackItem) selectTrackPart).setExpandProgress(1f);
            selectTrackPart = null;

            invalidate();
        }
    }


    /**
     * The show or hide animation is set before the visibility changes.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            Animation translateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.show_anim);
            clearAnimation();
            setAnimation(translateAnim);
        } else {
            Animation translateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.hide_anim);
            clearAnimation();
            setAnimation(translateAnim);
        }
        super.setVisibility(visibility);
    }

    public void setMovePartListener(MovePartListener movePartListener) {

    }

    /**
     * A touch sticker whose end time follows playback is placed again from its current times on
     * each progress update.
     */
    public void updateSelectPartTime() {
        if (selectTrackPart != null
                && selectTrackPart.getPart() instanceof TouchVideoSticker
                && ((TouchVideoSticker) selectTrackPart.getPart()).isChangeEndTime()) {
            iniTrackPartLocation(selectTrackPart);
            selectTrackPart.update();
        }
    }

    /**
     * Releases the shared thumbnail pool and track resources.
     */
    public void release() {
        VideoTrackIconPool.getInstance().release();
        TrackResourceManager.getInstance().release();
    }

    /**
     * Posts the repaint, so it can be called from callbacks that may run off the view's thread.
     */
    private void postInvalidateView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                invalidateView();
            }
        });
    }

    private void invalidateView() {
        invalidate();
    }

    /**
     * Every animation frame goes through here. A frame that reposts itself runs on a later pass of
     * the handler's queue, and each one is followed by invalidate; durations use wall-clock time,
     * so they hold however often frames run.
     */
    public void runInMainAndRepaint(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                runAndRepaint(runnable);
            }
        });
    }

    /**
     * Runs the frame, then asks for a redraw so its changes are shown.
     */
    private void runAndRepaint(Runnable runnable) {
        runnable.run();
        invalidate();
    }
}
