/*
 * Image view that, after its normal drawing, strokes a rectangle along its edges with its own
 * paint whenever it is in the selected state; the stroke colour can be changed at run time.
 */
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that draws a border around itself while it is selected.
 */
public class BorderImageView extends AppCompatImageView {
    private Paint borderPaint;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#FF6190"));
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // The stroke is centred on the rectangle's edges, so insetting by half its width keeps
            // it fully inside the view; at density 3 the stroke is 6 px and the inset 3 px.
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }
}
