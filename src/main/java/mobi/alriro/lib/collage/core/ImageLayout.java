package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import layout.LayoutControl;

/**
 * One cell of a collage: an image view that can be dimmed or covered with a mask colour, and that
 * keeps the overlay control following it (the selection frame) placed over its rectangle.
 */
public class ImageLayout extends AppCompatImageView {

    /**
     * Taps on the cells of a collage.
     */
    public interface LayoutListener {
        void onLayoutClicked(ImageLayout imageLayout);

        void onLayoutSelected(ImageLayout imageLayout);

        void onLayoutDeselected(ImageLayout imageLayout);
    }

    private LayoutControl layoutControl;
    private boolean dimmed;
    private boolean maskColored;
    private int maskColor = Color.TRANSPARENT;

    public ImageLayout(Context context) {
        this(context, null);
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * The control that follows this cell; it is placed over the cell now and whenever the cell
     * changes size. null detaches the previous one.
     */
    public void setLayoutListener(LayoutControl control) {
        this.layoutControl = control;
        if (control != null) {
            RectF rect = new RectF();
            getRect(rect);
            control.setLocationRect(rect);
        }
    }

    /**
     * The cell's rectangle in its parent's coordinates.
     */
    public void getRect(RectF rect) {
        rect.set(getLeft(), getTop(), getRight(), getBottom());
    }

    /**
     * The rectangle the image is drawn in, in the parent's coordinates.
     */
    public void getDrawRect(RectF rect) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            getRect(rect);
            return;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getLeft(), getTop());
        rect.intersect(getLeft(), getTop(), getRight(), getBottom());
    }

    public Bitmap getmBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    public boolean isDimmed() {
        return dimmed;
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        invalidate();
    }

    public boolean isMaskColored() {
        return maskColored;
    }

    public void setIsMaskColor(boolean maskColored) {
        this.maskColored = maskColored;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (layoutControl != null) {
            RectF rect = new RectF();
            getRect(rect);
            layoutControl.setLocationRect(rect);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dimmed) {
            canvas.drawColor(Color.parseColor("#99000000"));
        }
        if (maskColored) {
            canvas.drawColor(maskColor);
        }
    }

    /**
     * The cell in whole pixels of its parent.
     */
    public Rect getBounds() {
        return new Rect(getLeft(), getTop(), getRight(), getBottom());
    }
}
