/*
 * Owns one renderer, created with a pass-through filter, and passes filter and picture changes on
 * to it, then asks the attached GLSurfaceView for a frame. The view renders only on request, so
 * each visible change is followed by requestRender. Until setGLSurfaceView is called,
 * requestRender and queueEvent do nothing.
 */
package mobi.alriro.lib.filter.gpu;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;

/**
 * Ties a GPUImageRenderer to the GLSurfaceView it draws on (rendered when dirty).
 */
public class GPUImage {
    private final GPUImageRenderer renderer;
    private GLSurfaceView glSurfaceView;
    private GPUImageFilter filter;

    public GPUImage() {
        filter = new GPUImageNoFilter();
        renderer = new GPUImageRenderer(filter);
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        glSurfaceView = view;
        // GLSurfaceView accepts the context version only before setRenderer and the render mode
        // only after it, so these calls keep this order.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(renderer);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.requestRender();
    }

    public GPUImageRenderer getRenderer() {
        return renderer;
    }

    public void requestRender() {
        if (glSurfaceView != null) {
            glSurfaceView.requestRender();
        }
    }

    /**
     * Runs a task on the GL thread.
     */
    public void queueEvent(Runnable runnable) {
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(runnable);
        }
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        // The renderer swaps filters on its next frame, but this field changes at once, so
        // getFilter can return a filter the GL thread has not set up yet.
        renderer.setFilter(filter);
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    /**
     * Shows a still picture.
     */
    public void setImage(Bitmap bitmap) {
        renderer.setImageBitmap(bitmap);
        requestRender();
    }

    public void deleteImage() {
        renderer.deleteImage();
        requestRender();
    }
}
