package layout;

import android.graphics.RectF;

/**
 * An overlay of the collage that follows one cell: named, placed over the cell's rectangle and
 * shown or hidden with it.
 */
public interface LayoutControl {
    String getName();

    void setLocationRect(RectF locationRect);

    void setVisibility(int visibility);
}
