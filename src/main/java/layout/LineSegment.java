package layout;

import android.graphics.PointF;

/**
 * An edge of a collage cell, from one point to another.
 */
public class LineSegment {
    public final PointF start;
    public final PointF end;

    public LineSegment(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }
}
