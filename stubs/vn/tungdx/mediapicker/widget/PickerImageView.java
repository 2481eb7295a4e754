// Stand-in for the MediaPicker library module vn.tungdx.mediapicker (no Maven artifact): the
// square grid image of the picker, drawn with a frame while selected.
package vn.tungdx.mediapicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PickerImageView extends ImageView {
    private final Paint paint = new Paint();
    private boolean selected;

    public PickerImageView(Context context) {
        this(context, null);
    }

    public PickerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#FF4D6A"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }
}
