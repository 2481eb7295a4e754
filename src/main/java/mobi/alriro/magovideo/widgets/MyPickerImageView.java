/*
 * Picker thumbnail that holds the uri of its item and draws a numbered badge once setNumber gives
 * it a positive number.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import vn.tungdx.mediapicker.widget.PickerImageView;

/**
 * Picker thumbnail that remembers the media uri it shows and, once picked, draws its pick number
 * (1, 2, ...) in a circle at the top right; 0 or less draws none.
 */
public class MyPickerImageView extends PickerImageView {

    private Uri uri;
    private int number;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyPickerImageView(Context context) {
        this(context, null);
    }

    public MyPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.parseColor("#FF00B8A9"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNumber(int number) {
        this.number = number;
        invalidate();
    }

    public void setUri(Uri uri) {
        // No redraw is needed, because the uri is stored for callers and is not drawn.
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (number > 0) {
            // The badge scales with the smaller side. For a 200x160 view, r is 20, the centre is
            // (170, 30), the text is 24px and its baseline sits at 38, which puts the digits near
            // the circle's centre.
            float r = Math.min(getWidth(), getHeight()) / 8f;
            float cx = getWidth() - r * 1.5f;
            float cy = r * 1.5f;
            canvas.drawCircle(cx, cy, r, circlePaint);
            textPaint.setTextSize(r * 1.2f);
            canvas.drawText(String.valueOf(number), cx, cy + r * 0.4f, textPaint);
        }
    }
}
