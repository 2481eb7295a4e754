package mobi.alriro.lib.sysbackground.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame over the middle item of a colour gallery, with a small triangle pointing at it. The
 * item is w x h dp; the triangle sits under the frame and points up, or, pointed to the bottom,
 * sits above it and points down. Its state "down" fills it, otherwise only its outline shows.
 */
public class GalleryPointerView extends View {
    private float itemWidthDp = 40;
    private float itemHeightDp = 40;
    private boolean pointToBottom = true;
    private boolean triangleDown;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GalleryPointerView(Context context) {
        this(context, null);
    }

    public GalleryPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        trianglePaint.setColor(Color.WHITE);
    }

    /**
     * Size of a gallery item in dp.
     */
    public void setSize(int w, int h) {
        itemWidthDp = w;
        itemHeightDp = h;
        invalidate();
    }

    public void setPointToBottom(boolean pointToBottom) {
        this.pointToBottom = pointToBottom;
        invalidate();
    }

    public void setTriangleColor(int color) {
        trianglePaint.setColor(color);
        invalidate();
    }

    public void setTriangleState(boolean down) {
        triangleDown = down;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float w = itemWidthDp * density;
        float h = itemHeightDp * density;
        float cx = getWidth() / 2f;
        float top = pointToBottom ? getHeight() - h : 0;
        canvas.drawRect(cx - w / 2, top, cx + w / 2, top + h, framePaint);

        float t = 6 * density;
        Path triangle = new Path();
        if (pointToBottom) {
            triangle.moveTo(cx - t, top - t);
            triangle.lineTo(cx + t, top - t);
            triangle.lineTo(cx, top);
        } else {
            triangle.moveTo(cx - t, top + h + t);
            triangle.lineTo(cx + t, top + h + t);
            triangle.lineTo(cx, top + h);
        }
        triangle.close();
        trianglePaint.setStyle(triangleDown ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawPath(triangle, trianglePaint);
    }
}
