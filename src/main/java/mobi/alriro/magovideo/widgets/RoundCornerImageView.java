/*
 * An ImageView that clips its drawing to a rounded rectangle. By default the top corners are
 * rounded by 6 dp and the bottom corners are square; setRadius changes the corners and redraws.
 */
package mobi.alriro.magovideo.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.util.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class RoundCornerImageView extends ImageView {

    /**
     * Holds x and y radius pairs for the corners, clockwise from the top-left, as
     * Path.addRoundRect expects. The initializer runs after the superclass constructor, so
     * getContext() is available.
     */
    private float[] radiusArray = {
            DensityUtil.dpToPx(getContext(),6),
            DensityUtil.dpToPx(getContext(),6),
            DensityUtil.dpToPx(getContext(),6),
            DensityUtil.dpToPx(getContext(),6),
            0,0,
            0, 0};

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The clip must be set before super.onDraw so the image is drawn inside the rounded shape.
        // The path is rebuilt each draw from the current size.
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radiusArray, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    /**
     * Radii are in pixels, and each value is used for both the x and y radius of its corner.
     */
    public void setRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        this.radiusArray[0] = leftTop;
        this.radiusArray[1] = leftTop;
        this.radiusArray[2] = rightTop;
        this.radiusArray[3] = rightTop;
        this.radiusArray[4] = rightBottom;
        this.radiusArray[5] = rightBottom;
        this.radiusArray[6] = leftBottom;
        this.radiusArray[7] = leftBottom;

        invalidate();
    }

}
