package mobi.alriro.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * A view showing a picture through a GPU filter (a GLSurfaceView inside a FrameLayout).
 */
public class GPUImageView extends FrameLayout {
    public GPUImage mGPUImage;
    private GLSurfaceView surfaceView;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The third argument is kept for subclasses that build the view the same way.
     */
    public GPUImageView(Context context, AttributeSet attrs, boolean flag) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        surfaceView = new GLSurfaceView(context, attrs);
        addView(surfaceView);
        mGPUImage = new GPUImage();
        mGPUImage.setGLSurfaceView(surfaceView);
    }

    public void setFilter(GPUImageFilter filter) {
        mGPUImage.setFilter(filter);
    }

    public GPUImageFilter getFilter() {
        return mGPUImage.getFilter();
    }

    public void setImage(Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
    }

    public void requestRender() {
        mGPUImage.requestRender();
    }
}
