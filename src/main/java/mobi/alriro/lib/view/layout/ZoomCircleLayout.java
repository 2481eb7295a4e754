package mobi.alriro.lib.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose children are clipped to a circle about its centre; the radius is animated by
 * the caller to reveal or hide the content.
 */
public class ZoomCircleLayout extends FrameLayout {
    private Path clipPath = new Path();
    private float clipRadius = -1;

    public ZoomCircleLayout(Context context) {
        super(context);
    }

    public ZoomCircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A negative radius shows the whole layout.
     */
    public void setClipRadius(float clipRadius) {
        this.clipRadius = clipRadius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (clipRadius < 0) {
            super.dispatchDraw(canvas);
            return;
        }
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, clipRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
