/*
 * Draws a circular progress arc whose sweep follows progress out of 1000. The whole canvas is
 * rotated by an angle that start() advances on a background thread. That thread sleeps about 20 ms
 * per step and posts each angle change and redraw to the main thread through a Handler, until
 * stop() clears isRun.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import app.util.DensityUtil;

public class SaveProgressWidget extends View {
    private Paint paint;
    private int progress;
    private int strokeWidth;
    private boolean isRun;

    public SaveProgressWidget(Context context) {
        super(context);
        iniView();
    }

    public SaveProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * A 3 dp round-capped white stroke, with style STROKE so drawArc gives a ring and not a wedge.
     */
    private void iniView() {
        paint = new Paint();
        strokeWidth = DensityUtil.dpToPx(getContext(),3);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.rotate(canvasAngle, getWidth()/2, getHeight()/2);
        // progress is in thousandths of a turn: 250 gives Math.round(0.25*360) = 90 degrees.
        int angle = Math.round(progress/1000.0f *360 );
        // The oval is inset by one stroke width so the thick stroke is not cut off at the view's
        // edges.
        canvas.drawArc(new RectF(strokeWidth,strokeWidth,getWidth()-strokeWidth,getHeight()-strokeWidth), 0, angle ,false,paint);
    }

    /**
     * This does not trigger a redraw; the new value appears on the next frame drawn by the spin
     * loop.
     */
    public void setProgress(int progress){
        this.progress = progress;
    }


    /**
     * Created in a field initializer, so it posts to the looper of the thread that built the view.
     */
    private Handler handler = new Handler();
    private float canvasAngle;
    /**
     * Each call starts a new thread, and the loop ends once stop() sets isRun to false.
     */
    public void start(){
        isRun  = true;
        new Thread(){
            @Override
            public void run() {
                while (isRun){
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Two degrees every 20 ms is about 100 degrees per second. The angle
                            // wraps to 0 after passing 360.
                            canvasAngle += 2;
                            if(canvasAngle>360)canvasAngle = 0;
                            invalidate();
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * The thread notices the flag after its current sleep, so one more rotation step may still be
     * posted.
     */
    public void stop(){
        isRun = false;
    }
}
