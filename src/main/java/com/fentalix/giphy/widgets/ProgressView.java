package com.fentalix.giphy.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fentalix.giphy.R;

/**
 * Two rounded rectangles: a full-width track and a fill growing from the left.
 */
public class ProgressView extends View {
    Paint paint1;
    Paint paint2;
    private RectF rectF;
    private RectF rectF1;
    /**
     * The radius is in raw pixels, not dp.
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
        paint1=new Paint();
        paint1.setColor(context.getResources().getColor(R.color.setting_txt_9b));
        paint2=new Paint();
        paint2.setColor(context.getResources().getColor(R.color.download_bg));
        rectF=new RectF();
        // The fill starts with zero width.
        rectF1=new RectF(0,0,0,0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(rectF,radius,radius,paint1);
        canvas.drawRoundRect(rectF1,radius,radius,paint2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measure resets the fill to zero width, so progress set before a re-measure is not
        // shown until the next update.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = this.getMeasuredHeight();
        width = this.getMeasuredWidth();
        rectF.top = 0;
        rectF.right = width;
        rectF.bottom = height;
        rectF.left = 0;
        rectF1.top = 0;
        rectF1.bottom = height;
        rectF1.left = 0;
        rectF1.right = 0;
    }
    public void updateProgress(int progress){

        // Float division keeps fractions: width 600 at 45 gives 270. postInvalidate lets this be
        // called from any thread.
        rectF1.right=width*(progress/100f);
        postInvalidate();
    }

}
