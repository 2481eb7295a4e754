package mobi.alriro.ffplayerlib.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.ByteBuffer;

import mobi.alriro.lib.filter.gpu.GPUImage;
import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import player.FrameListener;

/**
 * The video surface of the editor: a GLSurfaceView whose renderer draws the current clip through
 * its show-video handler (a FrameRenderer). Players feed it YUV frames (onYuvFrames) or let a
 * decoder render into the renderer's SurfaceTexture, made when a CreateTextureListener is set.
 */
public class OESPlayView extends GLSurfaceView implements FrameListener {

    /**
     * Told which part of the canvas a touch went to (e.g. background), as a name.
     */
    public interface TouchTypeListener {
        void onTouchType(String type);
    }

    public GPUImage mGPUImage;
    private FrameRenderer showVideoHandler;
    private TouchTypeListener listener;
    private String touchType;
    private int videoWidth, videoHeight, sourceRotation, rotate;
    private boolean mirror, flip;

    public OESPlayView(Context context) {
        this(context, null);
    }

    public OESPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGPUImage = new GPUImage();
        mGPUImage.setGLSurfaceView(this);
        showVideoHandler = new FrameRenderer(mGPUImage.getRenderer(), false, new FrameRenderer.FilterListener() {
            @Override
            public void onFilterChanged(GPUImageFilter filter) {
                mGPUImage.setFilter(filter);
            }
        });
    }

    public FrameRenderer getShowVideoHandler() {
        return showVideoHandler;
    }

    /**
     * Makes the decoder texture on the GL thread; the listener then gets it.
     */
    public void setCreateTextureListener(final GPUImageRenderer.CreateTextureListener textureListener) {
        final GPUImageRenderer renderer = mGPUImage.getRenderer();
        renderer.setCreateTextureListener(textureListener);
        mGPUImage.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.createSurfaceTexture();
                showVideoHandler.refresh();
            }
        });
        requestRender();
    }

    /**
     * Draws with the given filter as it is (e.g. a clip's prepared group during a transition).
     */
    public void setFilter(GPUImageFilter filter) {
        mGPUImage.setFilter(filter);
    }

    /**
     * The clip's own look.
     */
    public void setVideoFilter(GPUImageFilter filter) {
        if (filter instanceof GPUImageFilterGroup) {
            showVideoHandler.setVideoFilter((GPUImageFilterGroup) filter);
        } else {
            GPUImageFilterGroup group = new GPUImageFilterGroup();
            group.addFilter(filter);
            showVideoHandler.setVideoFilter(filter == null ? null : group);
        }
        showVideoHandler.buildFilterGroup();
        requestRender();
    }

    /**
     * The effect of the filter part playing (null: none).
     */
    public void setEffectFilter(GPUImageFilter filter) {
        showVideoHandler.setFilter(filter);
        requestRender();
    }

    public void setUesBgBlur(boolean blur) {
        showVideoHandler.setBlurBackground(blur);
        showVideoHandler.buildFilterGroup();
        requestRender();
    }

    public void setBgImage(Bitmap bitmap) {
        showVideoHandler.setBackgroundBitmap(bitmap);
        requestRender();
    }

    public void setUseVignetteFilter(boolean useVignette) {
        showVideoHandler.setUseVignette(useVignette);
        showVideoHandler.buildFilterGroup();
        requestRender();
    }

    public void setValidWidthScale(float scale) {
        showVideoHandler.setValidWidthScale(scale);
    }

    public void setValidHeightScale(float scale) {
        showVideoHandler.setValidHeightScale(scale);
    }

    /**
     * Places a picture of videoWidth x videoHeight on a canvas of canvasWidth x canvasHeight.
     */
    public void setVideoLayout(int videoWidth, int videoHeight, int canvasWidth, int canvasHeight,
                               int sourceRotation, int rotate, boolean mirror, boolean flip) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.sourceRotation = sourceRotation;
        this.rotate = rotate;
        this.mirror = mirror;
        this.flip = flip;
        showVideoHandler.setVideoParams(videoWidth, videoHeight, canvasWidth, canvasHeight, sourceRotation, rotate, mirror, flip);
        requestRender();
    }

    /**
     * A new picture size (and rotation) on the current canvas.
     */
    public void updateContentSize(int width, int height, int rotate, boolean mirror, boolean flip) {
        setVideoLayout(width, height, getWidth(), getHeight(), sourceRotation, rotate, mirror, flip);
    }

    /**
     * Fits the picture again to the size the view is given (its layout params: the project's
     * canvas), which its current size reaches only at the next layout pass.
     */
    public void updateShowScale() {
        setVideoLayout(videoWidth, videoHeight, getLayoutParams().width, getLayoutParams().height, sourceRotation, rotate, mirror, flip);
    }

    public void setListener(TouchTypeListener listener) {
        this.listener = listener;
    }

    public void setTouchType(String touchType) {
        this.touchType = touchType;
    }

    public String getTouchType() {
        return touchType;
    }

    public void release() {
        mGPUImage.deleteImage();
        showVideoHandler.release();
    }

    @Override
    public void onYuvFrames(ByteBuffer[] yuvFrames, int ySpan, int uSpan, int vSpan) {
        // players pass the row stride, the picture width and its height
        showVideoHandler.uploadYuv(yuvFrames, uSpan, ySpan, vSpan);
        requestRender();
    }

    @Override
    public void update() {
        requestRender();
    }

    @Override
    public void onFrame(Bitmap source) {
        mGPUImage.setImage(source);
    }
}
