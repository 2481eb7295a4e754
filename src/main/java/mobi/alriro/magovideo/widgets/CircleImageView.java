/*
 * ImageView that can clip its drawing to a rounded rectangle the size of the view. setClipRadius
 * sets the corner radius and setClipOutLines turns clipping on. Errors thrown while drawing are
 * caught and printed rather than passed on.
 */
package mobi.alriro.magovideo.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {
    private Path mRevealPath ;
    private boolean mClipOutlines;
    private float mRadius;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRevealPath = new Path();
        mClipOutlines = false;

        // Clears the will-not-draw flag so draw is called for this view.
        setWillNotDraw(false);
    }


    @Override
    public void draw(Canvas canvas) {
        if (!mClipOutlines) {
            try {
                super.draw(canvas);
                return;
            }catch (Throwable e){
                e.printStackTrace();
                return;
            }

        }
        // Saving and then restoring to this count keeps the clip from applying to anything drawn
        // on the canvas after this view.
        int save = canvas.save();
        mRevealPath.reset();
        int w = getWidth();
        int h = getHeight();
        // The path is rebuilt each frame from the current size, so resizes are followed. A radius
        // of 0 gives square corners, and half the side on a square view gives a circle.
        mRevealPath.addRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, Path.Direction.CW);
        try {
            canvas.clipPath(mRevealPath, Region.Op.INTERSECT);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            super.draw(canvas);
        }catch (Throwable e){
            e.printStackTrace();
        }
        canvas.restoreToCount(save);
    }


    /**
     * Neither setter invalidates the view; a change shows on the next redraw.
     */
    public void setClipOutLines(boolean clipOutLines) {
        mClipOutlines = clipOutLines;
    }

    public void setClipRadius(float radius) {
        mRadius = radius;
    }
}
