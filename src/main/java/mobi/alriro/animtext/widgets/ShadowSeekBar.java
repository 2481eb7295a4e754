/*
 * Draws a horizontal tick ruler with a thumb and an image marker above it, and snaps a drag to one
 * of nine evenly spaced stops. A move event picks the stop nearest the finger and stores it as the
 * selected index. It reports that index to the listener on a later main-looper pass and animates
 * the thumb there through repeated Handler posts that shift handleMove and redraw. onDraw reads
 * handleMove for the thumb and marker position and the selected index for the marker image, so
 * loadImage must run before the first draw. setNowPosition places the thumb directly without
 * notifying the listener.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import bitmap.BitmapLoader;

import easing.DefaultEasing;
import easing.Easing;

import mobi.alriro.animtext.R;

import app.util.DensityUtil;

public class ShadowSeekBar extends View {

    private onShadowSeekBarListener listener;
    /**
     * Runs the listener callback and every animation frame; the no-argument constructor binds it
     * to the looper of the thread that creates the view.
     */
    private Handler mHandler = new Handler();
    private Easing mEasing = new DefaultEasing();

    // 刻度线总数
    private int lineSum = 17;

    // 把手的宽度
    private int handleWidth = 3;

    // 把手的高度
    private int handleHeight = 30;

    // 刻度的高度
    private int tickMarkHeight = 15;

    // 微小刻度的高度
    private int microTickMarkHeight = 8;

    // 刻度的宽度
    private int tickMarkWidth = 1;

    // seekbar的宽度
    private int barWidth = 2;

    // seekbar的最大高度
    private int barMaxHeight = 30;

    // 提示器的宽度
    private int promptWidth = 30;

    // 提示器的高度
    private int promptHeight = 23;

    // seekbar离顶边的距离
    private int barMarginTop = 30;

    // seekbar的画笔
    private Paint paint = new Paint();

    // 游标的画笔
    private Paint handlePaint = new Paint();

    private Paint paintC = new Paint();

    // 当前选中的item
    private int position = 0;

    // 最后选中的item
    private int nowPosition = 0;

    // 当前选中的位置
    private int handleMove = 0;

    // 提示器素材bitmap
    private Bitmap[] promptBitmaps;

    // 可选刻度的数量
    private int seekbarsize = 9;

    /**
     * True while a scrollBy animation runs; onTouchEvent picks no new stop until the animation's
     * last frame clears it.
     */
    private boolean isScrollBy;
    /**
     * Used only to delay re-placing the thumb after a size change.
     */
    private Handler handler = new Handler();

    private PointF pointStart;
    private PointF pointEnd;
    private RectF handleRect;
    private RectF promptRect;
    /**
     * Touch x moved into the drawing coordinates, where 0 is the first stop.
     */
    private int slideOffset;
    /**
     * Set by ACTION_DOWN and cleared by ACTION_UP, then returned from onTouchEvent so the view
     * keeps getting the moves of a gesture it took.
     */
    private boolean isTouch;

    public ShadowSeekBar(Context context) {
        this(context, null);

    }

    public ShadowSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        iniView();
    }

    /**
     * <p>
     * 获取可用的进度条宽度
     * <p>
     * 需要减去提示器的宽度
     */
    private int getBarWidth() {
        // Leaves half a marker width free at each end, so after onDraw shifts the origin by
        // promptWidth / 2 the marker stays inside the view even over the first or last stop.
        return getWidth() - promptWidth;
    }

    private void iniView() {
        // Every size field is declared in dp and converted to pixels once here, so drawing and
        // hit-testing below work in pixels.
        handleWidth = DensityUtil.dpToPx(getContext(), handleWidth);
        handleHeight = DensityUtil.dpToPx(getContext(), handleHeight);
        tickMarkHeight = DensityUtil.dpToPx(getContext(), tickMarkHeight);
        microTickMarkHeight = DensityUtil.dpToPx(getContext(), microTickMarkHeight);
        tickMarkWidth = DensityUtil.dpToPx(getContext(), tickMarkWidth);
        barWidth = DensityUtil.dpToPx(getContext(), barWidth);
        barMaxHeight = DensityUtil.dpToPx(getContext(), barMaxHeight);
        promptWidth = DensityUtil.dpToPx(getContext(), promptWidth);
        promptHeight = DensityUtil.dpToPx(getContext(), promptHeight);
        barMarginTop = DensityUtil.dpToPx(getContext(), barMarginTop);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_color_new));


        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_thumb_colornew));

        pointStart = new PointF();
        pointEnd = new PointF();
        handleRect = new RectF();
        promptRect = new RectF();
    }

    /**
     * 以x为偏移量移动游标
     */
    private void panBy(double x, double y) {
        // The += narrows to int, so each fractional frame step is truncated; scrollBy snaps
        // handleMove to its target on the last frame to undo the drift. y is not used.
        handleMove += x;
        invalidate();
    }

    public void loadImage() {
        // One marker image per stop; onDraw picks it by nowPosition, so the array length must
        // match the nine stops.
        promptBitmaps = new Bitmap[9];
        promptBitmaps[0] = BitmapLoader.loadBitmap(getResources(), "text/shadows/img_text_shadow_path_01.png");
        promptBitmaps[1] = BitmapLoader.loadBitmap(getResources(), "text/shadows/img_text_shadow_path_02.png");
        promptBitmaps[2] = BitmapLoader.loadBitmap(getResources(), "text/shadows/img_text_shadow_path_03.png");
        promptBitmaps[3] = BitmapLoader.loadBitmap(getResources(), "text/shadows/img_text_shadow_path_04.png");
        promptBitmaps[4] = BitmapLoader.loadBitmap(getResources(), "text/shadows/img_text_shadow_path_05.png");
        promptBitmaps[5] = BitmapLoader.loadBitmap(getResources(), "text/shadows/img_text_shadow_path_06.png");
        promptBitmaps[6] = BitmapLoader.loadBitmap(getResources(), "text/shadows/img_text_shadow_path_07.png");
        promptBitmaps[7] = BitmapLoader.loadBitmap(getResources(), "text/shadows/img_text_shadow_path_08.png");
        promptBitmaps[8] = BitmapLoader.loadBitmap(getResources(), "text/shadows/img_text_shadow_path_09.png");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 将坐标原点移动到左侧
        canvas.translate(promptWidth / 2F, 0);

        // 画seekbar
        pointStart.x = 0F;
        // The bar runs along the vertical middle of the barMaxHeight band, which starts
        // barMarginTop below the top.
        pointStart.y = barMarginTop + barMaxHeight / 2F;

        pointEnd.x = getBarWidth();
        pointEnd.y = barMarginTop + barMaxHeight / 2F;

        paint.setStrokeWidth(barWidth);

        canvas.drawLine(pointStart.x, pointStart.y, pointEnd.x, pointEnd.y, paint);

        paint.setStrokeWidth(tickMarkWidth);

        // 画刻度线
        for (int i = 0; i < lineSum; i++) {
            // With lineSum 17 the gap is barWidth / 16; for an 800 px bar line i sits at 50 * i,
            // so even lines land on the 100 px stops used by onTouchEvent and odd lines fall
            // halfway between.
            float offSetX = ((float) getBarWidth()) / ((float) lineSum - 1) * i;

            // Even lines are full height at full alpha; odd lines are shorter at alpha 178 (255 *
            // 0.7 truncated). Both are centred in the barMaxHeight band.
            if (i % 2 == 0) {
                pointStart.y = barMarginTop + (barMaxHeight - tickMarkHeight) / 2F;
                pointEnd.y = pointStart.y + tickMarkHeight;
                paint.setAlpha(255);
            } else {
                pointStart.y = barMarginTop + (barMaxHeight - microTickMarkHeight) / 2F;
                pointEnd.y = pointStart.y + microTickMarkHeight;
                paint.setAlpha((int) (255F * 0.7F));
            }

            pointStart.x = offSetX;
            pointEnd.x = offSetX;

            canvas.drawLine(pointStart.x, pointStart.y, pointEnd.x, pointEnd.y, paint);
        }

        // 画游标
        handleRect.set(handleMove - handleWidth / 2F, barMarginTop, handleMove + handleWidth / 2F, barMarginTop + handleHeight);
        // A corner radius of half the thumb width rounds its short ends fully.
        canvas.drawRoundRect(handleRect, handleWidth / 2f, handleWidth / 2f, handlePaint);

        // 画水滴背景
        promptRect.set(handleMove - promptWidth / 2F, 0, handleMove + promptWidth / 2F, promptHeight);
        // promptBitmaps must be loaded before drawing; a null or recycled entry is skipped and
        // only the marker is left out.
        Bitmap mBitmap = promptBitmaps[nowPosition];
        if (mBitmap != null && !mBitmap.isRecycled()) {
            // The whole image is stretched into promptRect, centred on the thumb at the top of the
            // view.
            canvas.drawBitmap(mBitmap, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), promptRect, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // handleMove is a pixel offset that depends on the width, so the stored stop is placed
        // again after a new size; the 100 ms delay runs this after the callback returns.
        handler.postDelayed(() -> setNowPosition(nowPosition), 100);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isTouch = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            isTouch = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Subtracting half the marker width undoes the canvas translation in onDraw, so 0 is
            // the first stop.
            slideOffset = Math.round(event.getX() - promptWidth / 2F);
            position = 0;
            float mark = -1;
            // 计算出最接近x轴的那个刻度线
            // 先循环出每个刻度的x坐标
            // slideOffset是触摸点的x坐标
            // 判断当前的x坐标和刻度坐标最小的一个
            // 再对游标进行滚动
            while (position < seekbarsize) {
                //当前刻度的X坐标
                float x = getBarWidth() / 8f * position;
                //设置一个x坐标的合理范围值，即当前刻度尺除以2
                float span = getBarWidth() / 8f / 2f;
                // A stop matches only when the finger is strictly less than half a step away. For
                // an 800 px bar the step is 100 and span 50: x = 230 gives position 2 and mark
                // 200. x = 250 is exactly 50 from stops 2 and 3 and matches neither, as does any
                // point 50 or more beyond either end, leaving mark at -1.
                if (Math.abs(slideOffset - x) < span) {
                    mark = x;
                    break;
                }
                position++;
            }

            // Acts only on a found stop that differs from the current one while no animation runs;
            // any other move changes nothing.
            if (!isScrollBy && mark != -1 && position != nowPosition) {

                nowPosition = position;
                // The listener runs on a later pass of the main looper with the position selected
                // by this event.
                final int selected = position;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onChanged(selected);
                        }
                    }
                });

                // Animates by the distance from the current thumb x to the stop over 80 ms, ending
                // exactly on the rounded stop x.
                scrollBy(mark - handleMove, 0, 80, Math.round(mark));
            }
        }
        // Returns isTouch, which is true from a DOWN until the next UP, so the view keeps getting
        // that gesture's moves.
        return isTouch;
    }

    public void releaseImage() {
        // Recycles each loaded marker and drops the array; loadImage must run again before the
        // next draw.
        if (promptBitmaps != null) {
            for (Bitmap promptBitmap : promptBitmaps) {
                if (promptBitmap != null && !promptBitmap.isRecycled()) {
                    promptBitmap.recycle();
                }
            }
        }

        promptBitmaps = null;
    }


    /**
     * seekbar滚动
     */
    protected void scrollBy(float dx, float dy, double duration, int target) {
        // Each frame takes its progress from wall-clock time since this start, so a late frame
        // jumps ahead rather than lengthening the animation.
        long startTime = System.currentTimeMillis();
        isScrollBy = true;
        mHandler.post(new Runnable() {
            // Eased offset applied so far; each frame pans only the difference to the new eased
            // value.
            double old_x = 0;
            double old_y = 0;

            @Override
            public void run() {
                long tNow = System.currentTimeMillis();
                // Clamping t to duration makes the last frame use the full duration and end the
                // loop.
                double t = Math.min(duration, tNow - startTime);
                double x = mEasing.ease(t, 0, dx, duration);
                double y = mEasing.ease(t, 0, dy, duration);
                panBy(x - old_x, y - old_y);
                old_x = x;
                old_y = y;
                if (t < duration) {
                    // Reposts itself to the end of the queue, one step per looper pass until the
                    // time is up.
                    mHandler.post(this);
                } else {
                    // 滚动结束
                    isScrollBy = false;
                    //更新游标的位置
                    handleMove = target;
                    invalidate();
                }
            }
        });
    }

    public void setListener(onShadowSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * 监听当前选中的刻度
     */
    public interface onShadowSeekBarListener {
        /**
         * Receives the stop index, 0 to 8, that a drag settled on.
         */
        void onChanged(int position);
    }

    public void setNowPosition(int nowPosition) {
        this.nowPosition = nowPosition;
        // Stop n sits at barWidth / 8 * n pixels from the origin; for example, n = 3 on an 800 px
        // bar gives 300. The listener is not called here.
        handleMove = Math.round(getBarWidth() / 8f * nowPosition);
        invalidate();
    }
}
