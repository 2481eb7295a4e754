/*
 * Runs on the GLSurfaceView's GL thread. Each frame first runs work queued from other threads and
 * latches the newest decoder frames from up to two SurfaceTextures. It then either draws the
 * current filter straight into the target framebuffer or, while a transition is set, renders the
 * outgoing and incoming pictures into two offscreen textures that the transition filter combines.
 * Filters, transitions and textures are swapped through the runOnDraw queue, so GL objects are
 * created and deleted with the context current.
 */
package mobi.alriro.lib.filter.gpu.core;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;
import mobi.alriro.lib.filter.gpu.util.OpenGlUtils;
import mobi.alriro.lib.filter.gpu.util.TextureRotationUtil;

/**
 * Draws the current filter over the input texture on the GL thread. The input is the external
 * (OES) texture of a SurfaceTexture a decoder renders into (createSurfaceTexture), or nothing
 * when the filter uploads its own textures (YUV planes). During a transition the outgoing clip is
 * drawn by its own filter group into a framebuffer, the incoming one into another, and the
 * transition filter blends them.
 */
public class GPUImageRenderer implements GLSurfaceView.Renderer {
    /**
     * A full-screen quad in clip space, ordered bottom-left, bottom-right, top-left, top-right to
     * suit a four-vertex triangle strip.
     */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Told when a SurfaceTexture (and its OES texture) was created on the GL thread.
     */
    public interface CreateTextureListener {
        void onCreate(int texture, SurfaceTexture surfaceTexture);
    }

    private GPUImageFilter filter;
    private final FloatBuffer glCubeBuffer;
    private final FloatBuffer glTextureBuffer;
    /**
     * Work handed over from other threads. Access is guarded by synchronizing on the queue itself,
     * and the queue is drained at the start of every frame.
     */
    private final Queue<Runnable> runOnDraw = new LinkedList<>();

    /**
     * Surface size as last reported by onSurfaceChanged; 0 until the first call.
     */
    private int outputWidth;
    private int outputHeight;
    private int defaultFrameBuffer = 0;

    private int surfaceTextureId = OpenGlUtils.NO_TEXTURE;
    private SurfaceTexture surfaceTexture;
    /**
     * Texture of a still picture (setImageBitmap), drawn when there is no decoder texture.
     */
    private int imageTextureId = OpenGlUtils.NO_TEXTURE;
    /**
     * Second decoder target, used for the outgoing clip of a transition on high-res devices.
     */
    private int transTextureId = OpenGlUtils.NO_TEXTURE;
    private SurfaceTexture transSurfaceTexture;
    private CreateTextureListener createTextureListener;

    private GPUImageTransitionFilter transitionFilter;
    private GPUImageFilterGroup transFilterGroup;
    private boolean previewTrans;
    /**
     * Two offscreen framebuffers whose colour textures are the size of the output. Index 0 holds
     * the outgoing picture and index 1 the incoming one; both arrays are null while not allocated.
     */
    private int[] transFrameBuffers;
    private int[] transTextures;

    public GPUImageRenderer(final GPUImageFilter filter) {
        this.filter = filter;
        // Direct buffers in native byte order, because GL reads vertex data from outside the Java
        // heap; each float takes four bytes.
        glCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        glCubeBuffer.put(CUBE).position(0);
        glTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        glTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);
    }

    @Override
    public void onSurfaceCreated(final GL10 unused, final EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // A new context starts with no GL objects, so the filter's program is built again here.
        if (filter != null) {
            filter.init();
        }
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        outputWidth = width;
        outputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // Each active filter is told the new size so its size-dependent uniforms follow.
        if (filter != null) {
            GLES20.glUseProgram(filter.getProgram());
            filter.onOutputSizeChanged(width, height);
        }
        if (transitionFilter != null) {
            transitionFilter.onOutputSizeChanged(width, height);
        }
        if (transFilterGroup != null) {
            transFilterGroup.onOutputSizeChanged(width, height);
        }
        // The offscreen textures were allocated at the old size. Deleting them makes
        // ensureTransFrameBuffers create new ones at this size on the next transition frame.
        releaseTransFrameBuffers();
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        // Queued work runs first, so a filter or texture swapped in from another thread is in
        // place before this frame draws.
        runAll(runOnDraw);
        if (surfaceTexture != null) {
            try {
                // Latches the newest decoder frame into the external texture; without this call
                // the same frame would be drawn every time.
                surfaceTexture.updateTexImage();
            } catch (RuntimeException e) {
                // detached or released between frames: the last image is drawn again
            }
        }
        if (transSurfaceTexture != null) {
            try {
                transSurfaceTexture.updateTexImage();
            } catch (RuntimeException e) {
                // same as above
            }
        }
        if (filter == null) {
            return;
        }
        // The offscreen textures need a positive size, so a transition is drawn only after
        // onSurfaceChanged has run.
        if (transitionFilter != null && transFilterGroup != null && outputWidth > 0 && outputHeight > 0) {
            drawTransition();
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, defaultFrameBuffer);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        filter.onDraw(inputTexture(), glCubeBuffer, glTextureBuffer);
    }

    private int inputTexture() {
        // A decoder texture takes priority. After releaseSurfaceTexture the still picture is drawn
        // instead, and with neither present NO_TEXTURE is passed, so the filter binds no input.
        return surfaceTextureId != OpenGlUtils.NO_TEXTURE ? surfaceTextureId : imageTextureId;
    }

    /**
     * Shows a still picture as the input (uploaded on the next frame).
     */
    public void setImageBitmap(final Bitmap bitmap) {
        // A recycled bitmap cannot be uploaded, so it is ignored. It is checked again on the GL
        // thread because it may be recycled before the task runs.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (!bitmap.isRecycled()) {
                    // The previous id goes to the loader, and the id it returns becomes the
                    // picture's texture.
                    imageTextureId = OpenGlUtils.loadTexture(bitmap, imageTextureId, false);
                }
            }
        });
    }

    private void drawTransition() {
        ensureTransFrameBuffers();
        // The outgoing side reads the second decoder texture when one exists and no preview is
        // running. Otherwise both sides read the current decoder texture.
        int fromTexture = transTextureId != OpenGlUtils.NO_TEXTURE && !previewTrans ? transTextureId : surfaceTextureId;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transFrameBuffers[0]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The old group draws the outgoing picture into texture 0, and the current filter then
        // draws the incoming picture into texture 1.
        transFilterGroup.onDraw(fromTexture, glCubeBuffer, glTextureBuffer);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transFrameBuffers[1]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        filter.onDraw(inputTexture(), glCubeBuffer, glTextureBuffer);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, defaultFrameBuffer);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        transitionFilter.setSecondTexture(transTextures[0]);
        // The incoming picture is the transition's main input and the outgoing picture its second
        // texture.
        transitionFilter.onDraw(transTextures[1], glCubeBuffer, glTextureBuffer);
    }

    private void ensureTransFrameBuffers() {
        if (transFrameBuffers != null) {
            return;
        }
        transFrameBuffers = new int[2];
        transTextures = new int[2];
        GLES20.glGenFramebuffers(2, transFrameBuffers, 0);
        GLES20.glGenTextures(2, transTextures, 0);
        for (int i = 0; i < 2; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, transTextures[i]);
            // Null data only reserves storage: for example, 1080 by 1920 RGBA pixels take about
            // 8.3 MB per texture.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outputWidth, outputHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            // In ES 2.0 a texture whose size is not a power of two is complete only with a
            // non-mipmap min filter and clamp-to-edge wrapping.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transFrameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, transTextures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Leaves no texture bound and restores the target framebuffer, so the next draw starts
        // from a known state.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, defaultFrameBuffer);
    }

    private void releaseTransFrameBuffers() {
        if (transTextures != null) {
            GLES20.glDeleteTextures(transTextures.length, transTextures, 0);
            transTextures = null;
        }
        if (transFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(transFrameBuffers.length, transFrameBuffers, 0);
            transFrameBuffers = null;
        }
    }

    private void runAll(Queue<Runnable> queue) {
        // The lock is held while tasks run. A task that queues more work re-enters the lock, and
        // the new task runs in this same loop.
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.add(runnable);
        }
    }

    /**
     * Replaces the filter; the old one is destroyed and the new one set up on the next frame.
     */
    public void setFilter(final GPUImageFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Runs on the GL thread, so the old program is deleted and the new one built with
                // the context current.
                final GPUImageFilter oldFilter = GPUImageRenderer.this.filter;
                GPUImageRenderer.this.filter = filter;
                // Setting the same instance twice does not destroy it. destroy also keeps any
                // filter whose saveState is above 0.
                if (oldFilter != null && oldFilter != filter) {
                    oldFilter.destroy();
                }
                if (filter != null) {
                    if (!filter.isInitialized()) {
                        filter.init();
                    }
                    GLES20.glUseProgram(filter.getProgram());
                    // Before the first onSurfaceChanged the size handed over here is 0 by 0.
                    filter.onOutputSizeChanged(outputWidth, outputHeight);
                }
            }
        });
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    /**
     * Starts a transition: the old group draws the outgoing clip, the transition filter blends it
     * with the current filter's picture.
     */
    public void setTransition(final GPUImageTransitionFilter transitionFilter, final GPUImageFilterGroup oldFilterGroup) {
        // The fields change at once on the caller's thread, while initialising and sizing the
        // filters waits for the GL thread.
        this.transitionFilter = transitionFilter;
        this.transFilterGroup = oldFilterGroup;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (transitionFilter != null) {
                    if (!transitionFilter.isInitialized()) {
                        transitionFilter.init();
                    }
                    transitionFilter.onOutputSizeChanged(outputWidth, outputHeight);
                }
                if (oldFilterGroup != null) {
                    if (!oldFilterGroup.isInitialized()) {
                        oldFilterGroup.init();
                    }
                    oldFilterGroup.onOutputSizeChanged(outputWidth, outputHeight);
                }
            }
        });
    }

    /**
     * Ends the transition; its filters are destroyed on the GL thread (a filter kept with
     * setSaveState stays).
     */
    public void releaseTransition() {
        final GPUImageTransitionFilter oldTransition = transitionFilter;
        final GPUImageFilterGroup oldGroup = transFilterGroup;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Fields are cleared only if they still hold these objects, so a transition set
                // after this call and before the task runs is not dropped.
                if (transitionFilter == oldTransition) {
                    transitionFilter = null;
                }
                if (transFilterGroup == oldGroup) {
                    transFilterGroup = null;
                }
                if (oldTransition != null) {
                    oldTransition.destroy();
                }
                // The group is kept if it has since become the current filter, because that filter
                // is still being drawn.
                if (oldGroup != null && oldGroup != filter) {
                    oldGroup.destroy();
                }
            }
        });
    }

    public GPUImageTransitionFilter getTransitionFilter() {
        return transitionFilter;
    }

    /**
     * True while the editor previews a transition (both clips come from uploaded frames).
     */
    public void setPreviewTrans(boolean previewTrans) {
        this.previewTrans = previewTrans;
    }

    /**
     * Makes the OES texture and SurfaceTexture decoders render into. Call on the GL thread.
     */
    public void createSurfaceTexture() {
        // Releasing first means a second call deletes the earlier texture and SurfaceTexture. The
        // listener is told on the calling thread.
        releaseSurfaceTexture();
        surfaceTextureId = createOesTexture();
        surfaceTexture = new SurfaceTexture(surfaceTextureId);
        if (createTextureListener != null) {
            createTextureListener.onCreate(surfaceTextureId, surfaceTexture);
        }
    }

    public void releaseSurfaceTexture() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surfaceTextureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{surfaceTextureId}, 0);
            surfaceTextureId = OpenGlUtils.NO_TEXTURE;
        }
    }

    /**
     * Makes the second decoder target (outgoing clip of a transition) on the GL thread.
     */
    public void createFromSurfaceTexture(final CreateTextureListener listener) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Same release, create and notify order as createSurfaceTexture, but queued, so
                // the GL work happens on the GL thread.
                releaseFromTexture();
                transTextureId = createOesTexture();
                transSurfaceTexture = new SurfaceTexture(transTextureId);
                if (listener != null) {
                    listener.onCreate(transTextureId, transSurfaceTexture);
                }
            }
        });
    }

    public void releaseFromSurfaceTexture() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                releaseFromTexture();
            }
        });
    }

    private void releaseFromTexture() {
        if (transSurfaceTexture != null) {
            transSurfaceTexture.release();
            transSurfaceTexture = null;
        }
        if (transTextureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{transTextureId}, 0);
            transTextureId = OpenGlUtils.NO_TEXTURE;
        }
    }

    /**
     * The current decoder target becomes the transition's outgoing side and the second target the
     * current one, so the decoder of the incoming clip can render into it.
     */
    public void swapTransTexture() {
        // Only the fields are swapped; no GL call is made. For example, with A current and B as
        // the second target, B becomes current and A the outgoing side. If the second target was
        // NO_TEXTURE, inputTexture falls back to the still picture.
        int id = surfaceTextureId;
        SurfaceTexture st = surfaceTexture;
        surfaceTextureId = transTextureId;
        surfaceTexture = transSurfaceTexture;
        transTextureId = id;
        transSurfaceTexture = st;
    }

    private int createOesTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // Decoder frames arrive through a SurfaceTexture and must be bound to the external OES
        // target. Such textures have no mipmaps, which is why linear filtering and clamped edges
        // are used.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    public int getSurfaceTextureID() {
        return surfaceTextureId;
    }

    public SurfaceTexture getmSurfaceTexture() {
        return surfaceTexture;
    }

    public SurfaceTexture getTransSurfaceTexture() {
        return transSurfaceTexture;
    }

    public void setTransTextureId(int transTextureId) {
        this.transTextureId = transTextureId;
    }

    public void setTransSurfaceTexture(SurfaceTexture transSurfaceTexture) {
        this.transSurfaceTexture = transSurfaceTexture;
    }

    public void setCreateTextureListener(CreateTextureListener createTextureListener) {
        this.createTextureListener = createTextureListener;
    }

    /**
     * Framebuffer the final picture is drawn into (0: the window surface).
     */
    public void setDefaultFrameBuffer(int defaultFrameBuffer) {
        this.defaultFrameBuffer = defaultFrameBuffer;
    }

    /**
     * Drops the current picture: the input texture and any pending draw work.
     */
    public void deleteImage() {
        synchronized (runOnDraw) {
            // Pending work, such as a queued filter change or bitmap upload, is dropped without
            // running. The texture deletes below run on the calling thread, not through the queue.
            runOnDraw.clear();
        }
        releaseSurfaceTexture();
        if (imageTextureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{imageTextureId}, 0);
            imageTextureId = OpenGlUtils.NO_TEXTURE;
        }
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }
}
