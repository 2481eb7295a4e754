package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import layout.LineSegment;

/**
 * A collage cell shaped as a polygon: its corner points (in the cell's own coordinates), the
 * edges between them, and the outline path the image is clipped to.
 */
public class LinePathImageLayout extends ImageLayout {
    private final List<PointF> oriVertexPointList = new ArrayList<>();
    private final List<LineSegment> lineList = new ArrayList<>();
    private final Path path = new Path();

    public LinePathImageLayout(Context context) {
        super(context);
    }

    public LinePathImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the corners in order around the polygon; edges and outline follow from them.
     */
    public void setVertexPoints(List<PointF> points) {
        oriVertexPointList.clear();
        oriVertexPointList.addAll(points);
        lineList.clear();
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            PointF next = points.get((i + 1) % points.size());
            lineList.add(new LineSegment(p, next));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        invalidate();
    }

    public List<PointF> getOriVertexPointList() {
        return oriVertexPointList;
    }

    public List<LineSegment> getLineList() {
        return lineList;
    }

    public Path getPath() {
        return path;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int save = canvas.save();
        if (!path.isEmpty()) {
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
