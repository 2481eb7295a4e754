/*
 * Draws the selection frame around a video sticker and hit-tests touches against it.
 * drawBorderInterior maps the sticker's local w×h rectangle through its display matrix, enlarges
 * it by padding on each side, stores the result in path, and places the rotate button at the
 * frame's top-right corner. drawBorderExterior reuses that path and button rectangle, so
 * drawBorderInterior must run first for each frame. touchContains rebuilds the enlarged corners
 * from the sticker's matrix at a given time, sets the corner hit areas, and records in touchType
 * whether a handle (ROTATE) or the body (IMAGE) was hit, or null.
 */
package mobi.alriro.ffplayerlib.resource.stickerborder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import mobi.alriro.ffplayerlib.resource.VideoSticker;

import app.util.DensityUtil;

/**
 * 带把手的圆角选中边框
 */
public class RoundSelectBorder extends AbsStickerSelectBorder {
    protected Paint interiorPaint;//内框画笔
    protected Paint exteriorPaint;//外框画笔
    /**
     * Corner hit areas, rebuilt on each touchContains call as squares of side 2*touchTestSize
     * centred on the enlarged corners.
     */
    protected RectF topLeftRect;//左上把手的位置
    protected RectF topRightRect;//右上把手的位置

    /**
     * 拓展字段
     */
    protected RectF bottomLeftRect;//左下把手的位置
    protected RectF bottomRightRect;//右下把手的位置

    protected Path path;//圆角矩形路径
    /**
     * Sticker corners after mapping, as x,y pairs in the order top-left, top-right, bottom-right,
     * bottom-left; written by drawBorderInterior.
     */
    protected float[] points;//存储边框四个点位置
    protected float round;//圆角的弧度
    protected float padding;//内边框与图片的距离
    protected float touchTestSize;//触摸判断的区域

    private int btnSize;//旋转btn的尺寸
    private Drawable drawRotate;//旋转btn
    private Rect btnRotateRect;//旋转按钮的区域
    private Drawable cantMoveDrawable;//超过范围时的显示图标

    private boolean isShowRotate;//是否显示旋转按钮
    private boolean isCantMove;//超过范围时，是否显示提示图标
    /**
     * Time in milliseconds of the last toggle of isCantMove, used to throttle
     * remindCantMoveSticker.
     */
    private long cantMoveShowTime;//上次显示提示的时间

    /*
   记录圆角矩形的宽高
    */
    protected float width, height;

    public RoundSelectBorder(Context context, VideoSticker videoSticker) {
        super(context, videoSticker);
        interiorPaint = new Paint();
        interiorPaint.setStyle(Paint.Style.STROKE);
        interiorPaint.setStrokeWidth(DensityUtil.dpToPx(context,2.5f));
        interiorPaint.setColor(Color.parseColor("#ffcf18"));
        interiorPaint.setAntiAlias(true);

        exteriorPaint = new Paint();
        exteriorPaint.setStyle(Paint.Style.STROKE);
        exteriorPaint.setStrokeWidth(DensityUtil.dpToPx(context,2.5f));
        exteriorPaint.setColor(Color.parseColor("#33ffcf18"));
        exteriorPaint.setAntiAlias(true);

        topLeftRect = new RectF();
        topRightRect = new RectF();
        bottomLeftRect = new RectF();
        bottomRightRect = new RectF();

        path = new Path();
        points = new float[8];
        round = DensityUtil.dpToPx(context, 12.0f);

        padding = DensityUtil.dpToPx(context, 15.0f);

        touchTestSize = DensityUtil.dpToPx(context, 11.0f);

        btnSize  = DensityUtil.dpToPx(context, 12.0f);
        btnRotateRect = new Rect();

    }

     /**
     *
     * @param A 四边形四个点的坐标
     * @param p 当前坐标
     */

    private boolean pInQuadrangle(Point A, Point B, Point C, Point D, Point p) {
        // The four triangles share p as their apex, and their areas add up to the quadrilateral's
        // area only when p lies inside it (for a convex shape). For the square
        // (0,0),(4,0),(4,4),(0,4), p=(2,2) gives 16 on both sides, while p=(5,2) gives 4+2+4+10=20
        // against 16, so false.
        double sumTriAngle = triangleArea(A, B, p) + triangleArea(B, C, p) +
                triangleArea(C, D, p) + triangleArea(D, A, p);
        double SQuadrangle = triangleArea(A, B, C) + triangleArea(C, D, A);
        return sumTriAngle == SQuadrangle;
    }

    private double triangleArea(Point A, Point B, Point C){
        // Shoelace formula: half the absolute cross product of the triangle's edges, with the
        // products computed in int before the division.
        return Math.abs((A.x*B.y + B.x*C.y + C.x*A.y - B.x*A.y - C.x*B.y - A.x*C.y)/2.0);
    }

    /**
     * 取消提示
     */
    public void cancelRemindCantMoveSticker(){
        isCantMove=false;
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        /**
         * 此处绘制外边框，应该分两种情况，正常可移动的情况和需要提示图标的情况
         */
        canvas.drawPath(path, exteriorPaint);
        // The button slot is drawn only when isShowRotate is set. While isCantMove is on, the
        // warning icon replaces the rotate icon, and a drawable that was never set draws nothing.
        if (isShowRotate){
            if (isCantMove){
                if (cantMoveDrawable != null){
                    cantMoveDrawable.setBounds(btnRotateRect);
                    cantMoveDrawable.draw(canvas);
                }
            }else {
                if (drawRotate != null){
                    drawRotate.setBounds(btnRotateRect);
                    drawRotate.draw(canvas);
                }
            }
        }
    }


    /**
     * Called with the sticker's display matrix and local size; updates points, path and
     * btnRotateRect for drawBorderExterior and subclasses.
     */
    @Override
    public void drawBorderInterior(Canvas canvas, Matrix matrix, float w, float h) {
        /*
        记录边框的高宽
         */
        this.width = w;
        this.height = h;

         /*
         记录矩阵上每个点的状态
         */
        float[] values = new float[9];
        matrix.getValues(values);
        points[0] = 0;
        points[1] = 0;
        points[2] = w;
        points[3] = 0;
        points[4] = w;
        points[5] = h;
        points[6] = 0;
        points[7] = h;
        matrix.mapPoints(points);

        // Length of the mapped top edge, and next of the mapped right edge; both must be non-zero
        // for the ratios below.
        double width = getDistance(new float[]{points[0], points[1],
                points[2], points[3]});

        double height = getDistance(new float[]{points[2], points[3],
                points[4], points[5]});

         /*
         计算外框放大的scale,按百分比放大
         */
        float px = padding * 2;

        // Twice the matrix's horizontal scale: a mapped width of 300 for w=150 gives per=4.
        double per = width / (w / 2);

        // These factors widen each mapped edge by padding at both ends: with a width of 200 and
        // padding of 45 px, mScaleX = 290/200 = 1.45.
        float mScaleX = (float) ((width + px) / width);
        float mScaleY = (float) ((height + px) / height);


        RectF rect = new RectF(0, 0, w, h);//原始矩形
         /*
        矩阵，放大
         */
        Matrix touMatrix = new Matrix();
        touMatrix.setScale(mScaleX, mScaleY, w / 2, h / 2);
         /*
            绘制内框，先放大到外框大小，再应用图片的矩阵
         */
        path.reset();
        // The radius is divided by mScaleX and per here, then multiplied back by mScaleX and by
        // width/w in the two transforms. When the matrix scales evenly, the on-screen radius comes
        // out as round/2.
        path.addRoundRect(rect, (float) (round / mScaleX / per), (float) (round / mScaleY / per), Path.Direction.CCW);
        // Enlarging about the local centre before applying the display matrix keeps the frame
        // centred on the sticker at any rotation.
        path.transform(touMatrix);
        path.transform(matrix);
        canvas.drawPath(path, interiorPaint);


         /*
        计算旋转按钮的位置，右上角
        需要考虑缩放再考虑旋转
         */
        float[] mapPoint2 = {w, 0};
        // Uses the same two-step mapping as the path, so the button sits on the frame's top-right
        // corner rather than the sticker's.
        touMatrix.mapPoints(mapPoint2);
        matrix.mapPoints(mapPoint2);

        btnRotateRect.set((int) (mapPoint2[0] - btnSize), (int) (mapPoint2[1] - btnSize),
                (int) (mapPoint2[0] + btnSize), (int) (mapPoint2[1] + btnSize));


    }

    /**
     * 获取两点之间的距离
     *
     * @param pointes
     * @return
     */
    protected double getDistance(float[] pointes) {

        double x1 = pointes[0];
        double y1 = pointes[1];
        double x2 = pointes[2];
        double y2 = pointes[3];
        double a = x1 - x2;
        double b = y1 - y2;
        double c = a * a + b * b;

        return Math.sqrt(c);

    }

    /**
     * 获取内边框与图片的距离
     * @return
     */
    public float getPadding() {
        return padding;
    }

    /**
     * 选中，但是不能进行操作时，边框变为半透明
     */
    public void greyBorder() {
        // 51 of 255 is 20% opacity; only the inner stroke changes.
        interiorPaint.setAlpha(51);
    }

    protected boolean onTouchButtonContains(float x, float y) {
        // The first match wins, checked in the order top-left, top-right, bottom-right,
        // bottom-left; every corner starts a rotation.
        if (topLeftRect.contains(x, y)) {
            touchType = VideoSticker.TouchType.ROTATE;
            return true;
        } else if (topRightRect.contains(x, y)) {
            touchType = VideoSticker.TouchType.ROTATE;
            return true;
        } else if (bottomRightRect.contains(x, y)) {
            touchType = VideoSticker.TouchType.ROTATE;
            return true;
        } else if (bottomLeftRect.contains(x, y)) {
            touchType = VideoSticker.TouchType.ROTATE;
            return true;
        }

        return false;
    }


    /**
     * 去掉灰色，恢复原色
     */
    public void reGreyBorder() {
        interiorPaint.setAlpha(255);
    }

    /**
     * 提示不能继续移动
     */
    public void remindCantMoveSticker(){
        long time = System.currentTimeMillis();
        // Toggles at most once per 100 ms, so repeated calls during a drag make the warning icon
        // blink; because of abs, a backward clock jump also counts as elapsed time.
        if (Math.abs(time - cantMoveShowTime) > 100){
            isCantMove = !isCantMove;
            cantMoveShowTime = time;
        }

    }


    public void setCantMoveDrawable(Drawable cantMoveDrawable) {
        this.cantMoveDrawable = cantMoveDrawable;
    }

    public void setDrawRotate(Drawable drawRotate) {
        this.drawRotate = drawRotate;
    }

    public void setShowRotate(boolean showRotate) {
        isShowRotate = showRotate;
    }

    /**
     * 判断触摸点是否在边框或把手内
     */
    @Override
    public boolean touchContains(float x, float y, long time) {
        // Works from the sticker's own size and its matrix at the given time, not from the values
        // cached by the last draw.
        Matrix matrix = videoSticker.getShowMatrix(time);

        float[] mapPoint1 = new float[8];
        int width = videoSticker.getWidth();
        int height = videoSticker.getHeight();
        // The margin here is 10 dp per side, separate from the 15 dp padding used when drawing, so
        // the hit frame is slightly smaller than the drawn one.
        float px = DensityUtil.dpToPx(context, 10.0f) * 2;

        /**
         * 原始图片宽高
         */
         mapPoint1[0] = 0;
         mapPoint1[1] = 0;
         mapPoint1[2] = width;
         mapPoint1[3] = 0;
         mapPoint1[4] = width;
         mapPoint1[5] = height;
         mapPoint1[6] = 0;
         mapPoint1[7] = height;

         matrix.mapPoints(mapPoint1);

          /*
        计算映射后边框的宽高
         */

          double   mappedWidth = getDistance(new float[]{ mapPoint1[0],   mapPoint1[1],
                  mapPoint1[2], mapPoint1[3]});

          double  mappedHeight = getDistance(new float[]{ mapPoint1[2],   mapPoint1[3],
                  mapPoint1[4], mapPoint1[5]});

        float sx = (float) ((mappedWidth + px) / mappedWidth);
        float sy = (float) ((mappedHeight + px) / mappedHeight);

        /*
        矩阵，放大
         */
        Matrix touMatrix = new Matrix();
        touMatrix.setScale(sx, sy, (float)width / 2, (float) height / 2);

        // mapPoints overwrote the array, so the local corners are reloaded before the enlargement
        // and then the matrix are applied.
        mapPoint1[0] = 0;
        mapPoint1[1] = 0;
        mapPoint1[2] = width;
        mapPoint1[3] = 0;
        mapPoint1[4] = width;
        mapPoint1[5] = height;
        mapPoint1[6] = 0;
        mapPoint1[7] = height;

        touMatrix.mapPoints(mapPoint1);
        matrix.mapPoints(mapPoint1);
        /*
        按照顺时针方向生成四个把手的触摸区域
         */
        topLeftRect.set(mapPoint1[0] - touchTestSize, mapPoint1[1] - touchTestSize, mapPoint1[0] + touchTestSize, mapPoint1[1] + touchTestSize);
        topRightRect.set(mapPoint1[2] - touchTestSize, mapPoint1[3] - touchTestSize, mapPoint1[2] + touchTestSize, mapPoint1[3] + touchTestSize);
        bottomRightRect.set(mapPoint1[4] - touchTestSize, mapPoint1[5] - touchTestSize, mapPoint1[4] + touchTestSize, mapPoint1[5] + touchTestSize);
        bottomLeftRect.set(mapPoint1[6] - touchTestSize, mapPoint1[7] - touchTestSize, mapPoint1[6] + touchTestSize, mapPoint1[7] + touchTestSize);

        // Handles are checked before the body, so a touch near a corner counts as ROTATE even when
        // it also lies inside the frame.
        if (onTouchButtonContains(x, y)) {
            return true;
        }

        if (pInQuadrangle(new Point((int) mapPoint1[0], (int) mapPoint1[1]), new Point((int) mapPoint1[2], (int) mapPoint1[3]), new Point((int) mapPoint1[4], (int) mapPoint1[5]),
                new Point((int) mapPoint1[6], (int) mapPoint1[7]), new Point((int) x, (int) y))) {
            touchType = VideoSticker.TouchType.IMAGE;
            return true;
        }

        // Clearing touchType tells callers that no part of the border was hit.
        touchType = null;
        return false;
    }
}
