/*
 * Rounded progress bar that draws a full-size background rectangle with a progress rectangle over
 * it. onMeasure sizes both and resets progress to empty, and updateProgress widens the progress
 * rectangle and requests a redraw.
 */
package com.fentalix.giphy.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fentalix.giphy.R;

public class ProgressView extends View {
    Paint backgroundPaint;
    Paint progressPaint;
    private RectF backgroundRect;
    private RectF progressRect;
    /**
     * Corner radius in pixels, not dp.
     */
    private float radius=8;
    Context context;
    private float width;
    private float height;
    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    private void init(Context context){
        this.context=context;
        backgroundPaint=new Paint();
        backgroundPaint.setColor(context.getResources().getColor(R.color.setting_txt_9b));
        progressPaint=new Paint();
        progressPaint.setColor(context.getResources().getColor(R.color.download_bg));
        backgroundRect=new RectF();
        progressRect=new RectF(0,0,0,0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(backgroundRect,radius,radius,backgroundPaint);
        canvas.drawRoundRect(progressRect,radius,radius,progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Because the progress rectangle is reset here, a re-measure clears the bar until the next
        // updateProgress call.
        height = this.getMeasuredHeight();
        width = this.getMeasuredWidth();
        backgroundRect.top = 0;
        backgroundRect.right = width;
        backgroundRect.bottom = height;
        backgroundRect.left = 0;
        progressRect.top = 0;
        progressRect.bottom = height;
        progressRect.left = 0;
        progressRect.right = 0;
    }
    public void updateProgress(int progress){

        // Float division keeps fractions, so 45 on a 300 px bar gives right = 135; before the
        // first measure width is 0, so nothing is drawn.
        progressRect.right=width*(progress/100f);
        // postInvalidate can be called from any thread, unlike invalidate.
        postInvalidate();
    }

}
