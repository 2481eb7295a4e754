// Stand-in for CircularProgressView (com.github.rahatarmanahmed:circularprogressview, not served): a view that
// holds a progress value out of a maximum and draws it as an arc; only the members the app calls.
package com.github.rahatarmanahmed.cpv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean indeterminate;
    private float maxProgress = 100f;
    private float currentProgress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getProgress() {
        return currentProgress;
    }

    public void setProgress(float currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    /** Starts the progress animation; the stand-in only redraws. */
    public void startAnimation() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(6f, 6f, getWidth() - 6f, getHeight() - 6f);
        canvas.drawArc(bounds, -90f, 360f * currentProgress / maxProgress, false, paint);
    }
}
