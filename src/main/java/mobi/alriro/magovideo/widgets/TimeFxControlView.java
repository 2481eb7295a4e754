/*
 * A touch-driven range selector over a timeline. startTime and endTime, both out of totalTime, map
 * to x positions across viewWidth, shifted by maginOffset. onDraw draws a lower start handle, an
 * upper end handle, a rounded bar between them and an optional bitmap at the midpoint. It also
 * records the hit rectangle of each part, and onTouchEvent tests the ACTION_DOWN point against
 * these, so touches can only work after a draw. Dragging a handle moves one end and reports it to
 * the listener at once; dragging the center shifts both ends and reports once, on release.
 * totalTime and viewWidth must be set before drawing.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import bitmap.BitmapLoader;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.magovideo.application.RightVideoApplication;

import app.util.DensityUtil;

/** 时间特效控制点 */
public class TimeFxControlView extends View {
    /**
     * Values for moveThumb that record which part the current gesture drags.
     */
    private static final int moveStartTime = 1;
    private static final int moveEndTime = 2;
    private static final int moveCThumb = 3;
    private long startTime;
    private long endTime;
    private long totalTime;
    /**
     * X position of the last accepted move. It is updated only when a move is applied, so rejected
     * steps keep adding up against the same origin.
     */
    private float touchX;
    private boolean touchFlag;
    private int viewWidth;
    /** 控制点尺寸 */
    private int bgColor = Color.parseColor("#33000000");
    private int lifeColor = Color.parseColor("#4CC6FF");

    /**
     * These sizes are in dp until iniView converts them to pixels.
     */
    private int thumbHeight = 80;
    private int thumbWidth = 12;
    private int chumbWidth = 15;
    private int barHeight = 40;
    private int thumbCircleSize = 10;
    private int thumbStrokeWidth = 2;
    private float lineRadius = 2;
    /** 镜头控制点宽高 */
    private float centIconHeight = 15;
    /**
     * Derived from the bitmap's aspect ratio in loadCenterIcon, and zero until an icon loads.
     */
    private float centIconWidth;

    /**
     * Added to every computed x position, moving the whole drawing to the right.
     */
    private float maginOffset = 4;
    /** 设置画笔 */
    private Paint linePaint;

    private Paint timePaint;
    private Rect timeTextRect;
    private RectF sThumbRect;
    private RectF sTouchRect;
    private RectF eThumbRect;
    private RectF cThumbRect;
    private RectF eTouchRect;
    private RectF cTouchRect;
    private RectF lineRect;

    private Paint strokeCirclePaint;
    private Paint thumbPaint;
    private SimpleDateFormat formatter;
    private String centIconPath;
    private Bitmap cThumbBitmap;
    private int moveThumb;

    private TimeFxControlListener listener;

    /** 界面点击操作的监听 */
    public interface TimeFxControlListener {
        void onChangeStart(long time);

        void onChangeEnd(long time);

        // 水平移动时间
        void onMoveTime(long startTime, long endTime);
    }

    public TimeFxControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    public TimeFxControlView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        thumbWidth = DensityUtil.dpToPx(getContext(), thumbWidth);
        thumbHeight = DensityUtil.dpToPx(getContext(), thumbHeight);
        chumbWidth = DensityUtil.dpToPx(getContext(), chumbWidth);
        barHeight = DensityUtil.dpToPx(getContext(), barHeight);
        thumbCircleSize = DensityUtil.dpToPx(getContext(), thumbCircleSize);
        thumbStrokeWidth = DensityUtil.dpToPx(getContext(), thumbStrokeWidth);

        lineRadius = DensityUtil.dpToPx(getContext(), lineRadius);
        centIconHeight = DensityUtil.dpToPx(getContext(), centIconHeight);
        maginOffset = DensityUtil.dpToPx(getContext(), maginOffset);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lifeColor);

        strokeCirclePaint = new Paint();
        strokeCirclePaint.setStrokeWidth(thumbStrokeWidth);
        strokeCirclePaint.setStyle(Paint.Style.STROKE);
        strokeCirclePaint.setColor(lifeColor);
        strokeCirclePaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setAntiAlias(true);

        sThumbRect = new RectF();
        eThumbRect = new RectF();
        cThumbRect = new RectF();
        lineRect = new RectF();
        sTouchRect = new RectF();
        cTouchRect = new RectF();
        eTouchRect = new RectF();
        timeTextRect = new Rect();
        // Must run after the paints are created, because it sets their color. At this point
        // centIconPath is still null, so no bitmap loads.
        updateContent();
        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setColor(Color.WHITE);
        timePaint.setTextSize(DensityUtil.dpToPx(getContext(), 15f));
        timePaint.setTypeface(RightVideoApplication.TextFont);
    }

    private void updateContent() {
        strokeCirclePaint.setColor(lifeColor);
        linePaint.setColor(lifeColor);
        loadCenterIcon(centIconPath);
    }

    /**
     * Recycles the previous bitmap before loading another one. For a 60×30 bitmap and a 15 dp icon
     * height, centIconWidth becomes 30 dp. With a null path the old bitmap is left recycled, which
     * onDraw skips, and centIconWidth keeps its earlier value, so the center hit area stays in
     * place.
     */
    public void loadCenterIcon(String path) {
        centIconPath = path;

        if (cThumbBitmap != null && !cThumbBitmap.isRecycled()) {
            cThumbBitmap.recycle();
        }
        if (path != null) {
            cThumbBitmap = BitmapLoader.loadBitmap(getResources(), path);
            centIconWidth = (cThumbBitmap.getWidth() * 1.0f / cThumbBitmap.getHeight()) * centIconHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Time to pixel mapping: a startTime of 2000 out of 10000 on a 500 px view gives 100, then
        // maginOffset is added.
        float sp = (float) (startTime * 1.0 / totalTime) * viewWidth;
        float ep = (float) (endTime * 1.0 / totalTime) * viewWidth;
        sp += maginOffset;
        ep += maginOffset;
        float startPoint = sp;
        float endPoint = ep;
        float centerY = thumbHeight / 2f;
        // 时间轴的中点
        float cp = (startPoint + endPoint) / 2f;

        // 圈内部描边内偏移
        float fix = DensityUtil.dpToPx(getContext(), 1f);
        // Inner ring radius, 1 dp smaller on each side than the white filled circle, so the
        // stroked ring sits inside it.
        float streckCircleSize = (thumbCircleSize - DensityUtil.dpToPx(getContext(), 1f * 2)) / 2;
        float circleOffset = DensityUtil.dpToPx(getContext(), 5f);
        // Start handle: a line from mid-height down to a circle near the bottom edge, painted as a
        // white fill and then a colored ring. Its hit rectangle covers the lower half, from the
        // handle's x position thumbCircleSize pixels to the right.
        canvas.drawLine(startPoint + fix, thumbHeight / 2, startPoint + fix,
                thumbHeight - thumbCircleSize / 2 - circleOffset, strokeCirclePaint);
        canvas.drawCircle(startPoint + fix, thumbHeight - thumbCircleSize / 2 - circleOffset,
                thumbCircleSize / 2, thumbPaint);
        canvas.drawCircle(startPoint + fix, thumbHeight - thumbCircleSize / 2 - circleOffset,
                streckCircleSize, strokeCirclePaint);
        sThumbRect.set(startPoint + fix, thumbHeight / 2, thumbCircleSize + fix + startPoint,
                thumbHeight);

        // End handle: the mirror image of the start handle, with its circle and hit rectangle in
        // the upper half.
        canvas.drawLine(endPoint - fix, thumbCircleSize / 2 + circleOffset, endPoint - fix,
                thumbHeight / 2, strokeCirclePaint);
        canvas.drawCircle(endPoint - fix, thumbCircleSize / 2 + circleOffset, thumbCircleSize / 2,
                thumbPaint);
        canvas.drawCircle(endPoint - fix, thumbCircleSize / 2 + circleOffset, streckCircleSize,
                strokeCirclePaint);
        eThumbRect.set(endPoint - fix, 0f, thumbCircleSize + endPoint - fix, thumbHeight / 2);
        // Centered on the bar's midpoint and vertically centered in the view, with the icon's
        // scaled size.
        cThumbRect.set(cp - centIconWidth / 2, (thumbHeight - centIconHeight) / 2, cp + centIconWidth / 2,
                (thumbHeight - centIconHeight) / 2 + centIconHeight);

        // 时间轴的滑块
        canvas.drawLine(startPoint, centerY, endPoint, centerY, linePaint);
        lineRect
                .set(startPoint, (thumbHeight - barHeight) / 2f, endPoint, (thumbHeight - barHeight) / 2f + barHeight);
        canvas.drawRoundRect(lineRect, lineRadius, lineRadius, linePaint);

        if (cThumbBitmap != null && !cThumbBitmap.isRecycled()) {
            // The whole bitmap is scaled into cThumbRect.
            canvas.drawBitmap(cThumbBitmap,
                    new Rect(0, 0, cThumbBitmap.getWidth(), cThumbBitmap.getHeight()), cThumbRect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset on every event, so the return value reflects only this event.
        touchFlag = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 控制点扩大触摸区域，降低UI精度
            int factor = DensityUtil.dpToPx(getContext(), 3f);
            sTouchRect.set(sThumbRect);
            sTouchRect.left -= factor;
            sTouchRect.right += factor;
            eTouchRect.set(eThumbRect);
            eTouchRect.left -= factor;
            eTouchRect.right += factor;
            cTouchRect.set(cThumbRect);
            cTouchRect.left -= factor;
            cTouchRect.right += factor;
            // The end handle is checked first, then the start handle, then the center, so an
            // overlap goes to the first match. If none matches, false is returned, and Android
            // then delivers no further events of this gesture to the view.
            if (eTouchRect.contains(event.getX(), event.getY())) {
                touchFlag = true;
                touchX = event.getX();
                moveThumb = moveEndTime;
            } else if (sTouchRect.contains(event.getX(), event.getY())) {
                touchFlag = true;
                touchX = event.getX();
                moveThumb = moveStartTime;
            } else if (cTouchRect.contains(event.getX(), event.getY())) {
                touchFlag = true;
                touchX = event.getX();
                moveThumb = moveCThumb;
            } else {
                touchFlag = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchFlag = true;
            // Pixel delta to time: 50 px on a 500 px view with a totalTime of 10000 gives 1000.
            float dl = (event.getX() - touchX) / viewWidth;
            double ld = dl * totalTime;
            if (moveThumb == moveStartTime) {
                // The move applies only if the start stays at or above 0 and below endTime;
                // otherwise it is ignored.
                if ((0 <= (startTime + ld)) && ((startTime + ld) < (endTime))) {
                    startTime = (long) (startTime + ld);
                    touchX = event.getX();
                    if (listener != null) {
                        listener.onChangeStart(startTime);
                    }
                }
            } else if (moveThumb == moveEndTime) {
                // The end must stay at or below totalTime and above startTime.
                if (((totalTime) >= (endTime + ld)) && ((endTime + ld) > (startTime))) {
                    endTime = (long) (endTime + ld);
                    touchX = event.getX();
                    if (listener != null) {
                        listener.onChangeEnd(endTime);
                    }
                }
            } else if (moveThumb == moveCThumb) {
                // The range is kept within 0 and the total time.
                if (startTime + ld < 0) {
                    // With startTime 500 and ld of -800, ld becomes -500, so the start lands on 0
                    // and the end moves by the same amount, keeping the length of the range.
                    ld = -startTime;
                } else if (endTime + ld > totalTime) {
                    ld = totalTime - endTime;
                }
                startTime = (long) (startTime + ld);
                endTime = (long) (endTime + ld);
                touchX = event.getX();
            }
            // Redraws after every move, including rejected ones.
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A center drag reports only here, on release; handle drags were reported during the
            // moves.
            if (moveThumb == moveCThumb) {
                if (listener != null) {
                    listener.onMoveTime(startTime, endTime);
                }
            }
            touchFlag = false;
        }
        return touchFlag;
    }

    /**
     * Sets the color and reloads the icon through updateContent, which recycles the previous
     * bitmap.
     */
    public void reSetData(int lifeColor, String centIconPath) {
        this.lifeColor = lifeColor;
        this.centIconPath = centIconPath;
        updateContent();
        invalidate();
    }

    /**
     * Like setStartTime, setTotalTime and setViewWidth, this does not redraw; the new value shows
     * at the next invalidate.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Changes only the colors; unlike reSetData, it does not reload the center icon.
     */
    public void setLifeColor(int lifeColor) {
        this.lifeColor = lifeColor;
        strokeCirclePaint.setColor(lifeColor);
        linePaint.setColor(lifeColor);
        invalidate();
    }

    public void setListener(TimeFxControlListener listener) {
        this.listener = listener;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }
}
