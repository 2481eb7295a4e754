/*
 * Draws edge handles over the selected collage cell. setLocationRect copies the cell bounds and
 * grows them by paddingLayout on every side, then sizes and places this view to that padded rect
 * with fresh RelativeLayout params. Padding must therefore be set before the bounds for it to take
 * effect. In SINGLE state onDraw reads the cell's draw rect and, for each side flagged 1 by
 * getShowOrientation, draws a full line along that edge plus a shorter centered segment.
 * setVisibility animates real changes, while applyVisibility switches at once.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.Objects;

import bitmap.BitmapLoader;

import layout.LayoutControl;
import layout.LineSegment;

import java.util.List;

import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.LinePathImageLayout;

public class HintControlLayout extends View implements LayoutControl {

    private HintState hintState;
    /**
     * Amount trimmed from both ends of the full edge line drawn by drawTiltControl.
     */
    private float edgeInset;

    private ImageLayout imageLayout;
    //位置信息
    private float paddingLayout;
    private RectF locationRect;
    //加上边距的
    private RectF paddedRect;


    /**
     * Fraction cut from each end of a side for the short segment. With 0.25 and a height of 400,
     * it runs from top+100 to bottom-100, covering half the side.
     */
    private float edgeRatio;// 滑动条占一边的比例
    private Paint edgePaint;
    private Paint linePaint;
    private Paint sidePaint;

    /**
     * Cached handle image, reloaded whenever it is null or has been recycled.
     */
    private Bitmap pullBitmap;

    public enum HintState {
        SINGLE,
        ALL
    }

    public HintControlLayout(Context context) {
        super(context);
        edgePaint = new Paint();
        linePaint = new Paint();
        sidePaint = new Paint();
    }


    /**
     * Builds new params instead of editing the current ones. The constructor truncates the size,
     * but width and height are then overwritten with rounded values; for example, 99.6 becomes 99
     * and then 100. Adding 0.5 rounds positive margins, but a negative value such as -3.7 becomes
     * -3.
     */
    private void updateLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) this.paddedRect.width(), (int) this.paddedRect.height());
        layoutParams.leftMargin = (int) (this.paddedRect.left + 0.5f);
        layoutParams.topMargin = (int) (this.paddedRect.top + 0.5f);
        layoutParams.width = (int) (this.paddedRect.width() + 0.5f);
        layoutParams.height = (int) (this.paddedRect.height() + 0.5f);
        setLayoutParams(layoutParams);
    }

    /**
     * Orders the endpoints by rounded x, with ties broken by the smaller y. For example, sp
     * (10.4,50) and ep (10.2,20) both round to x 10, so the line is drawn from ep to sp.
     */
    private void drawTiltControl(Canvas c, PointF sp, PointF ep) {

        PointF newp = new PointF();
        PointF oldp = new PointF();
        if (Math.round(sp.x) < Math.round(ep.x)) {
            newp.set(sp);
            oldp.set(ep);

        } else if (Math.round(sp.x) == Math.round(ep.x)) {
            if (sp.y < ep.y) {
                newp.set(sp);
                oldp.set(ep);

            } else {
                newp.set(ep);
                oldp.set(sp);

            }
        } else {
            newp.set(ep);
            oldp.set(sp);
        }
        {
            Log.e("drawTiltControl", "paint2 sp.x=" + sp.x + "-------sp.y=" + sp.y
                    + "-------ep.x=" + ep.x + "-------ep.y=" + ep.y + "-------padding=" + paddingLayout);
            Log.e("drawTiltControl", "paint2 x1=" + newp.x + "-------y1=" + newp.y
                    + "-------x2=" + oldp.x + "-------y2=" + oldp.y + "-------padding=" + paddingLayout);
            c.drawLine(newp.x, newp.y, oldp.x, oldp.y, linePaint);
        }
    }


    /**
     * Changes the visibility without the show/hide animation.
     */
    public void applyVisibility(int visibility) {
        this.clearAnimation();
        super.setVisibility(visibility);
    }

    @Override
    public String getName() {
        return null;
    }

    public Rect getShowOrientation(){
        Rect orientation = new Rect();
        throw null;
    }

    /**
     * The handle bitmap is checked on every draw, so a recycled one is replaced before use.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (pullBitmap == null || pullBitmap.isRecycled()){
            pullBitmap = BitmapLoader.loadBitmap(getResources(), R.mipmap.img_pull_btn_h);
        }

        if (hintState == HintState.ALL) {
            new RectF();
            throw null;

        } else if (hintState == HintState.SINGLE) {
            if (imageLayout == null) {
                return;
            }
            // Each of left, right, top and bottom equal to 1 selects that side; a side can be
            // drawn on its own or together with others.
            final Rect orientation = getShowOrientation();
            // locationRect is passed to getDrawRect and is null until setLocationRect has run.
            imageLayout.getDrawRect(locationRect);
            PointF sp = new PointF();
            PointF ep = new PointF();
            if (orientation.left == 1) {
                sp.x = locationRect.left;
                sp.y = locationRect.top + edgeInset;
                ep.x = sp.x;
                ep.y = locationRect.bottom - edgeInset;
                drawTiltControl(canvas, sp, ep);


                // The short segment stays centered on the same edge x set above; only its ends
                // move inward by height × edgeRatio.
                sp.y = locationRect.top + locationRect.height() * edgeRatio;
                ep.y = locationRect.bottom - locationRect.height() * edgeRatio;
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, sidePaint);
                // sidePaint and then edgePaint stroke the same segment, so edgePaint is drawn on
                // top.
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, edgePaint);

            }

            if (orientation.right == 1) {
                sp.x = locationRect.right;
                sp.y = locationRect.top + edgeInset;
                ep.x = sp.x;
                ep.y = locationRect.bottom - edgeInset;
                drawTiltControl(canvas, sp, ep);

                sp.y = locationRect.top + locationRect.height() * edgeRatio;
                ep.y = locationRect.bottom - locationRect.height() * edgeRatio;
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, sidePaint);
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, edgePaint);
            }

            if (orientation.top == 1) {
                sp.x = locationRect.left + edgeInset;
                sp.y = locationRect.top;
                ep.x = locationRect.right - edgeInset;
                ep.y = sp.y;
                drawTiltControl(canvas, sp, ep);

                sp.x = locationRect.left + locationRect.width() * edgeRatio;
                ep.x = locationRect.right - locationRect.width() * edgeRatio;
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, sidePaint);
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, edgePaint);
            }

            if (orientation.bottom == 1) {
                sp.x = locationRect.left + edgeInset;
                sp.y = locationRect.bottom;
                ep.x = locationRect.right - edgeInset;
                ep.y = sp.y;
                drawTiltControl(canvas, sp, ep);

                sp.x = locationRect.left + locationRect.width() * edgeRatio;
                ep.x = locationRect.right - locationRect.width() * edgeRatio;
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, sidePaint);
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, edgePaint);
            }

            if (imageLayout instanceof LinePathImageLayout) {
                if (pullBitmap == null || pullBitmap.isRecycled()){
                    pullBitmap = BitmapLoader.loadBitmap(getResources(), R.mipmap.img_pull_btn_h);
                }
                // linePaint is a field, so this FILL style stays for every later draw, including
                // the edge lines.
                linePaint.setStyle(Paint.Style.FILL);

                LinePathImageLayout activeImageLayout = (LinePathImageLayout) imageLayout;
                List<PointF> vertxPointList = activeImageLayout.getOriVertexPointList();
                List<LineSegment> lineList = activeImageLayout.getLineList();
                if (vertxPointList.size() > 0) {
                    Objects.requireNonNull(lineList.get(0));
                    throw null;
                }
            }

        }

    }


    public void setHintControlState(HintState state) {
        hintState = state;
    }


    public void setImageLayout(ImageLayout iager) {
        this.imageLayout = iager;
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        // The caller's rect is copied, so later changes to it do not move this view. For example,
        // padding 10 and (100,100,300,200) give a padded rect of (90,90,310,210), so the view is
        // 220×120 at margins 90,90.
        this.locationRect = new RectF(locationRect);
        this.paddedRect = new RectF();
        this.paddedRect.left = this.locationRect.left - this.paddingLayout;
        this.paddedRect.right = this.locationRect.right + this.paddingLayout;
        this.paddedRect.top = this.locationRect.top - this.paddingLayout;
        this.paddedRect.bottom = this.locationRect.bottom + this.paddingLayout;
        updateLayoutParams();
    }

    public void setName(String locationName) {
    }

    public void setPaddingLayout(float padding) {
        this.paddingLayout = padding;
    }

    /**
     * An animation is started only when the visibility actually changes. Clearing the old one
     * first stops a running show or hide from finishing over the new state.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != this.getVisibility()) {
            // clear the old animation first
            this.clearAnimation();

            Animation animation;
            if (visibility == View.VISIBLE) {// show this
                animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.show_hint_control_anim);
            } else {// hide this
                animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.hide_hint_control_anim);
            }
            this.setAnimation(animation);
        }
        super.setVisibility(visibility);
    }



}
