/*
 * Draws a trim range over a timeline: shaded areas outside the selected start–end span, a handle
 * bitmap at each end, and an outlined rectangle around the span, and lets the user drag either
 * end. A time becomes an x by time / totalTime × viewWidth plus maginOffset, so totalTime must be
 * nonzero and the setters must be called before drawing. onDraw stores the handle rectangles,
 * which the next ACTION_DOWN widens into hit areas. ACTION_MOVE converts finger travel back into
 * time, moves startTime or endTime within bounds, tells the listener and redraws.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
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

public class TimeVideoCutControlView extends View {


    /**
     * X of the last applied drag step; it advances only by the pixels matching the time actually
     * applied, so the remainder carries into the next move.
     */
    private float touchX;
    /**
     * Scale for converting time to pixels; comes from setViewWidth, not from layout.
     */
    private int viewWidth;

    private int bgColor = Color.parseColor("#33000000");
    private int lifeColor = Color.parseColor("#33000000");
    //控制span
    private int thumbHeight = 44;
    private int thumbWidth = 12;
    private int chumbWidth = 15;


    //控制总时长
    private long totalTime;
    //起始总时长
    private long startTime;
    //结束总时长
    private long endTime;

    //初始layer
    private RectF lineRect;
    private RectF lineLeftRect;
    private RectF lineRightRect;

    private Rect timeTextRect;

    /**
     * Handle rectangles written in onDraw and read by the next ACTION_DOWN.
     */
    private RectF sThumbRect;
    private RectF eThumbRect;
    private RectF cThumbRect;

    //可以触摸到的区域
    private RectF sTouchRect;
    private RectF cTouchRect;
    private RectF eTouchRect;

    private TimeVideoCutControlListener listener;
    //是否在触摸
    private boolean touchFlag;
    private Paint linePaint;
    private Paint lineCutleftPaint;
    private Paint lineCutPaint;
    private Paint thumbPaint;
    private Paint timePaint;

    private SimpleDateFormat formatter;
    //暂定三个常量 0：什么也没动2：尾巴动了 1：头动了
    private int moveThumb;

    /**
     * Both handles load the same asset; onDraw needs both to have loaded.
     */
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;

    private int barHeight = 40;
    private int thumbCircleSize = 10;
    private int thumbStrokeWidth = 1;
    private float lineRadius = 2;

    private float centIconHeight = 15;
    private float centIconWidth;
    /**
     * Shifts every time position right, so a start of 0 is not drawn at the very edge.
     */
    private float maginOffset = 4;
    private int iconWidth = 13;

    private String leftPath = "time_fx/img_regulate.png";
    private String rightPath = "time_fx/img_regulate.png";

    public TimeVideoCutControlView(Context context) {
        super(context);
        iniView();

    }

    public TimeVideoCutControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor switches the view to a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        iniView();
    }


    private void iniView() {
        // Converted in place from dp, which is why iniView runs once per constructor.
        thumbWidth = DensityUtil.dpToPx(getContext(), thumbWidth);
        thumbHeight = DensityUtil.dpToPx(getContext(), thumbHeight);
        chumbWidth = DensityUtil.dpToPx(getContext(), chumbWidth);
        barHeight = DensityUtil.dpToPx(getContext(), barHeight);
        thumbCircleSize = DensityUtil.dpToPx(getContext(), thumbCircleSize);
        thumbStrokeWidth = DensityUtil.dpToPx(getContext(), thumbStrokeWidth);
        lineRadius = DensityUtil.dpToPx(getContext(), lineRadius);
        centIconHeight = DensityUtil.dpToPx(getContext(), centIconHeight);
        maginOffset = DensityUtil.dpToPx(getContext(), maginOffset);
        iconWidth = DensityUtil.dpToPx(getContext(), iconWidth);


        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        // Raw pixel width, not converted from dp like the other sizes.
        linePaint.setStrokeWidth(8);
        linePaint.setColor(Color.parseColor("#FF00CA"));

        lineCutleftPaint = new Paint();
        lineCutleftPaint.setStyle(Paint.Style.FILL);
        lineCutleftPaint.setColor(lifeColor);


        lineCutPaint = new Paint();
        lineCutPaint.setStrokeWidth(thumbStrokeWidth);
        lineCutPaint.setStyle(Paint.Style.STROKE);
        lineCutPaint.setColor(lifeColor);
        lineCutPaint.setAntiAlias(true);
        lineCutPaint.setPathEffect(new DashPathEffect(new float[]{3, 3}, 0));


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

        lineLeftRect = new RectF();
        lineRightRect = new RectF();

        // Copies lifeColor into both cut paints, so the paints above must already exist.
        updateContent();


        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        // Formatting in GMT makes a millisecond value read as elapsed minutes and seconds; 75000
        // gives 01:15.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setColor(Color.WHITE);
        timePaint.setTextSize(DensityUtil.dpToPx(getContext(), 15));
        timePaint.setTypeface(RightVideoApplication.TextFont);

        leftBitmap = BitmapLoader.loadBitmap(getResources(), leftPath);
        rightBitmap = BitmapLoader.loadBitmap(getResources(), rightPath);
    }


    private void updateContent() {
        lineCutPaint.setColor(lifeColor);
        lineCutleftPaint.setColor(lifeColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: totalTime 10000, startTime 2500 and viewWidth 800 put the start at 200 px
        // before the margin is added.
        float sThumx = (float) (startTime / (double) totalTime) * viewWidth;
        float eThumx = (float) (endTime / (double) totalTime) * viewWidth;


        sThumx += maginOffset;
        eThumx += maginOffset;
        float cThumx = (sThumx + eThumx) / 2;

        float thumbOffset = DensityUtil.dpToPx(getContext(), 0);
        int sTemp2 = (thumbCircleSize - DensityUtil.dpToPx(getContext(), 2)) / 2;
        int thumbheight = DensityUtil.dpToPx(getContext(), 5);
        int chumbheight = DensityUtil.dpToPx(getContext(), 44);

        float sTemp = sThumx - thumbOffset;
        int circlesize = thumbCircleSize / 2;

        cThumbRect.set(cThumx - centIconWidth / 2f, (thumbHeight - centIconHeight) / 2f,
                cThumx + centIconWidth / 2f, (thumbHeight - centIconHeight) / 2f + centIconHeight);

        // Centers the bar vertically in thumbHeight: 44 dp and 40 dp leave a 2 dp top.
        float sLATop = (thumbHeight - barHeight) / 2f;
        float sLAbottom = sLATop + barHeight;
        int linewidth = DensityUtil.dpToPx(getContext(), 3);

        // Shades the outside of the span; the right shade reaches maginOffset plus 3 dp past
        // viewWidth.
        lineLeftRect.set(0, sLATop, sThumx, sLAbottom);
        canvas.drawRoundRect(lineLeftRect, lineRadius, lineRadius, lineCutleftPaint);
        lineRightRect.set(eThumx, sLATop, viewWidth + maginOffset + linewidth, sLAbottom);
        canvas.drawRoundRect(lineRightRect, lineRadius, lineRadius, lineCutleftPaint);

        Rect src = new Rect(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight());
        RectF dst = new RectF(sTemp, sLATop, sTemp + iconWidth, sLAbottom);
        canvas.drawBitmap(leftBitmap, src, dst, null);
        // The hit base is thumbCircleSize wide and full height, starting at the start x.
        sThumbRect.set(sTemp, 0, sTemp + thumbCircleSize, thumbHeight);

        float eTemp = eThumx - thumbOffset;
        int eCirclesize = thumbCircleSize / 2;

        // The right bitmap ends at the end x, so both bitmaps sit inside the span.
        float right = eTemp - iconWidth;
        Rect src2 = new Rect(0, 0, rightBitmap.getWidth(), rightBitmap.getHeight());
        RectF dst2 = new RectF(right, sLATop, right + iconWidth, sLAbottom);
        canvas.drawBitmap(rightBitmap, src2, dst2, null);

        // This hit base extends right from the end x, so it lies beyond the right bitmap.
        eThumbRect.set(eTemp, 0, eTemp + thumbCircleSize, thumbHeight);


        // The outline runs from the start x to the end x.
        lineRect.set(sTemp, sLATop, right + iconWidth, sLAbottom);
        canvas.drawRoundRect(lineRect, lineRadius, lineRadius, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchFlag = false;
        // Each handle's hit area is widened by 10 dp on both sides. The end handle is tested
        // first, so it wins where the two areas overlap.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int touch = DensityUtil.dpToPx(getContext(), 10);
            sTouchRect.set(sThumbRect);
            sTouchRect.left -= touch;
            sTouchRect.right += touch;
            eTouchRect.set(eThumbRect);
            eTouchRect.left -= touch;
            eTouchRect.right += touch;
            cTouchRect.set(cThumbRect);
            cTouchRect.left -= touch;
            cTouchRect.right += touch;

            if (eTouchRect.contains(event.getX(), event.getY())) {
                touchFlag = true;
                touchX = event.getX();
                moveThumb = 2;
            } else if (sTouchRect.contains(event.getX(), event.getY())) {
                touchFlag = true;
                touchX = event.getX();
                moveThumb = 1;
            } else if (cTouchRect.contains(event.getX(), event.getY())) {
                // A touch on the centre does not start a drag; returning false from DOWN means the
                // rest of the gesture is not delivered here.
                touchFlag = false;

            } else {
                touchFlag = false;
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchFlag = true;
            double c = 0;
            // Finger travel converted to time and truncated to whole units: with viewWidth 800 and
            // totalTime 10000, a 12 px move gives 150.
            c = (long) (((event.getX() - touchX) / viewWidth) * totalTime);
            // The start must stay at or above 0 and below endTime. A rejected step leaves touchX
            // unchanged, so the travel keeps accumulating until a step fits.
            if (moveThumb == 1 && 0 <= startTime + c && startTime + c < endTime) {
                startTime += c;
                touchX += (float) (c / totalTime * viewWidth);
                if (listener != null) {
                    listener.onChangeStart(startTime);
                }

            } else if (moveThumb == 2 && totalTime >= endTime + c && endTime + c > startTime) {
                endTime += c;
                touchX += (float) (c / totalTime * viewWidth);
                if (listener != null) {
                    listener.onChangeEnd(endTime);
                }

            } else if (moveThumb == 3) {
                startTime += c;
                endTime += c;
                touchX += (float) (c / totalTime * viewWidth);


            }

            invalidate();

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (moveThumb == 3) {
                if (listener != null) {
                    listener.onMoveTime(startTime, endTime);
                }
            }
            // ACTION_UP always returns false.
            touchFlag = false;

        }
        return touchFlag;
    }


    /**
     * None of the time setters redraws; they use the same unit as totalTime, and the caller must
     * invalidate.
     */
    public void setEndTime(long second) {
        endTime = second;
    }

    /**
     * Changes the shade color on both cut paints and redraws at once.
     */
    public void setLifeColor(int lifeColor) {
        this.lifeColor = lifeColor;
        lineCutPaint.setColor(lifeColor);
        lineCutleftPaint.setColor(lifeColor);
        invalidate();
    }

    public void setListener(TimeVideoCutControlListener listener) {
        this.listener = listener;
    }

    public void setStartTime(long second) {
        startTime = second;
    }

    public void setTotalTime(long second) {
        this.totalTime = second;
    }

    public void setViewWidth(int width) {
        viewWidth = width;
    }


    /**
     * onChangeStart and onChangeEnd fire on every applied drag step, not only on release.
     */
    public interface TimeVideoCutControlListener {
        public void onChangeEnd(long endTime);

        public void onChangeStart(long startTime);


        public void onMoveTime(long startTime, long endTime);
    }
}
