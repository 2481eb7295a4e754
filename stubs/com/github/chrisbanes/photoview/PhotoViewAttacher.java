// Stand-in for com.github.chrisbanes:PhotoView (not served here): keeps the zoom scale of its
// PhotoView and applies it as the view's scale around the given focal point.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {

    private static final float DEFAULT_MIN_SCALE = 1.0f;

    private final ImageView imageView;
    private float minScale = DEFAULT_MIN_SCALE;
    private float scale = DEFAULT_MIN_SCALE;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        this.scale = scale;
        imageView.setPivotX(focalX);
        imageView.setPivotY(focalY);
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }
}
