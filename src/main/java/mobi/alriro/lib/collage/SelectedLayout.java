/*
 * Draws the border around the selected collage cell. setLocationRect copies the bounds, expands
 * them by paddingLayout, writes the result into the view's existing RelativeLayout params, and
 * centers any pull buttons on the cell's edge midpoints. onDraw strokes either a shrunken copy of
 * a LinePathImageLayout's path or a rectangle inset by half the stroke. setPaddingLayout reads
 * locationRect and paddedRect, so setLocationRect must run first.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import layout.LayoutControl;

import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.LinePathImageLayout;

import puzzle.LayoutPuzzle;

import app.util.DensityUtil;

/**
 * Puzzle 中处理选中时的边框
 */
public class SelectedLayout extends View implements LayoutControl{

    private SelectedLayout selfView = this;

    private RectF locationRect;
    private RectF paddedRect;
    private float paddingLayout;

    private PullButtonView topButton;
    private PullButtonView bottomButton;
    private PullButtonView leftButton;
    private PullButtonView rightButton;
    /**
     * Stroke width in pixels for 2.25dp. Because a stroke is centered on its path, onDraw insets
     * by half of it to keep the whole border inside the view.
     */
    private int borderWidth;

    private Paint borderPaint;

    private ImageLayout selectedImageLayout;

    private ViewGroup buttonContainer;

    public SelectedLayout(Context context) {
        super(context);
        borderWidth = DensityUtil.dpToPx(context, 2.25f);

        borderPaint = new Paint();
        borderPaint.setColor(context.getResources().getColor(R.color.select_border_color));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

    }

    /**
     * Uses the unpadded cell rect. For example, with (100,50,300,250) the top button is centered
     * at (200,50) and the left button at (100,150).
     */
    private void layoutPullButtons() {
        if (this.topButton != null) {
            float cx = this.locationRect.left + this.locationRect.width() / 2;
            float cy = this.locationRect.top;
            this.topButton.setCenter(cx, cy);
        }
        if (this.bottomButton != null) {
            float cx = this.locationRect.left + this.locationRect.width() / 2;
            float cy = this.locationRect.bottom;
            this.bottomButton.setCenter(cx, cy);
        }
        if (this.leftButton != null) {
            float cx = this.locationRect.left;
            float cy = this.locationRect.top + this.locationRect.height() / 2;
            this.leftButton.setCenter(cx, cy);
        }
        if (this.rightButton != null) {
            float cx = this.locationRect.right;
            float cy = this.locationRect.top + this.locationRect.height() / 2;
            this.rightButton.setCenter(cx, cy);
        }
    }

    /**
     * 更新边距并渐显
     */
    private void showWithFade() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.leftMargin = (int) (this.paddedRect.left + 0.5f);
        layoutParams.topMargin = (int) (this.paddedRect.top + 0.5f);
        layoutParams.width = (int) (this.paddedRect.width() + 0.5f);
        layoutParams.height = (int) (this.paddedRect.height() + 0.5f);
        this.setLayoutParams(layoutParams);

        Animation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(300);


        this.startAnimation(animation);
    }

    /**
     * Edits the params the view already has; they must exist and be RelativeLayout params, or the
     * cast or the field writes fail.
     */
    private void updateLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.leftMargin = (int) (this.paddedRect.left + 0.5f);
        layoutParams.topMargin = (int) (this.paddedRect.top + 0.5f);
        layoutParams.width = (int) (this.paddedRect.width() + 0.5f);
        layoutParams.height = (int) (this.paddedRect.height() + 0.5f);
        this.setLayoutParams(layoutParams);
    }

    private void useSoftwareLayer(View view){
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    @Override
    public String getName() {
        return null;
    }


    public ImageLayout getSelectedImageLayout() {
        return selectedImageLayout;
    }


    /**
     * The path is scaled so that its bounds shrink by borderWidth, then shifted by half of it. For
     * example, a width of 200 with borderWidth 6 scales by 194/200 and shifts by 3.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (selectedImageLayout instanceof LinePathImageLayout) {
            this.useSoftwareLayer(this);
            borderPaint.setStyle(Paint.Style.STROKE);
            // 自由边形，使用自由边形的 path 绘制轮廓
            LinePathImageLayout linePathImageLayout = (LinePathImageLayout) selectedImageLayout;
            Path path = new Path();
            path.addPath(linePathImageLayout.getPath());
            Matrix matrix = new Matrix();
            matrix.setScale(
                    (locationRect.width() - borderWidth) / locationRect.width(),
                    (locationRect.height() - borderWidth) / locationRect.height());
            // borderWidth is an int, so the shift uses integer division; 5 gives 2, not 2.5.
            matrix.postTranslate(borderWidth / 2, borderWidth / 2);
            path.transform(matrix);
            canvas.drawPath(path, borderPaint);

        } else {
            // 普通的边形，直接绘制边框。
            if (locationRect != null) {
                // Sized from paddedRect because the view spans the padded area. For example,
                // 220×120 with borderWidth 6 gives (3,3,217,117).
                RectF rect = new RectF(borderWidth / 2,
                        borderWidth / 2,
                        paddedRect.width() - borderWidth / 2,
                        paddedRect.height() - borderWidth / 2);
                canvas.drawRect(rect, borderPaint);
            }

        }
    }


    /**
     * Missing buttons are skipped, as in layoutPullButtons. A second call
     * re-adds views that already have a parent.
     */
    public void setBtnFather(ViewGroup viewGroup) {
        this.buttonContainer = viewGroup;
        if (topButton != null) this.buttonContainer.addView(topButton);
        if (bottomButton != null) this.buttonContainer.addView(bottomButton);
        if (leftButton != null) this.buttonContainer.addView(leftButton);
        if (rightButton != null) this.buttonContainer.addView(rightButton);

    }


    public void setLayoutPuzzle(LayoutPuzzle layoutPuzzle) {
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        this.locationRect = new RectF(locationRect);

        this.paddedRect = new RectF();
        this.paddedRect.left = this.locationRect.left - this.paddingLayout;
        this.paddedRect.right = this.locationRect.right + this.paddingLayout;
        this.paddedRect.top = this.locationRect.top - this.paddingLayout;
        this.paddedRect.bottom = this.locationRect.bottom + this.paddingLayout;

        this.updateLayoutParams();
        this.layoutPullButtons();
    }

    public void setName(String locationName) {
    }

    /**
     * Unlike setLocationRect, this insets the rect by padding rather than expanding it. For
     * example, 10 on (100,100,300,200) gives (110,110,290,190). The pull buttons are not moved.
     */
    public void setPaddingLayout(float padding) {
        this.paddingLayout = padding;
        this.paddedRect.left = this.locationRect.left + padding;
        this.paddedRect.right = this.locationRect.right - padding;
        this.paddedRect.top = this.locationRect.top + padding;
        this.paddedRect.bottom = this.locationRect.bottom - padding;
        showWithFade();
    }



    public void setSelectedImageLayout(ImageLayout selectedImageLayout) {
        this.selectedImageLayout = selectedImageLayout;
    }


    public void setShowButton(LayoutPuzzle layoutPuzzle) {
        throw null;
    }

    /**
     * Only forwards to View, so, unlike HintControlLayout, no show or hide animation is started.
     */
    @Override
    public void setVisibility(int visibility) {

        super.setVisibility(visibility);
    }
}
