/*
 * Chains filters through offscreen textures, so each filter reads what the one before it drew. The
 * constructor and addFilter fill filters and call updateMergedFilters, which flattens any nested
 * groups into mergedFilters. onOutputSizeChanged makes one framebuffer and texture for each merged
 * filter except the last, and onDraw runs the merged filters in order. A draw does nothing until
 * init has run and a size change has made the framebuffers, so calls must come in that order.
 * Init, size, time and destroy go to the direct children only; drawing uses the flattened list.
 */
package mobi.alriro.lib.filter.gpu.father;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.util.Rotation;
import mobi.alriro.lib.filter.gpu.util.TextureRotationUtil;

/**
 * Runs several filters one after another: each draws into a framebuffer texture that the next
 * one reads; the last draws into the framebuffer that was bound when the group was drawn.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    /**
     * Direct children. The list given to the constructor is kept, not copied, so changes made to
     * it or to getFilters() outside addFilter leave mergedFilters stale until updateMergedFilters
     * is called.
     */
    private List<GPUImageFilter> filters;
    private List<GPUImageFilter> mergedFilters;
    /**
     * Holds mergedFilters.size() - 1 entries. Pass i draws into frameBuffers[i], and its colour
     * texture frameBufferTextures[i] is the input of pass i + 1. These are null before the first
     * size change and again after destroy.
     */
    private int[] frameBuffers;
    private int[] frameBufferTextures;

    /**
     * Direct, native-order buffers at 4 bytes per float, the form GL reads client arrays from.
     * Every pass after the first uses them, because those passes read a framebuffer texture rather
     * than the caller's input.
     */
    private final FloatBuffer glCubeBuffer;
    private final FloatBuffer glTextureBuffer;
    private final FloatBuffer glTextureFlipBuffer;
    /**
     * Clear each intermediate texture before a filter draws into it.
     */
    private boolean clearTexture;
    /**
     * Destroy the child filters with the group (otherwise they stay usable in another group).
     */
    private boolean destroyChild = true;

    public GPUImageFilterGroup() {
        this(null);
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
        if (this.filters == null) {
            this.filters = new ArrayList<>();
        } else {
            updateMergedFilters();
        }

        glCubeBuffer = ByteBuffer.allocateDirect(GPUImageRenderer.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        glCubeBuffer.put(GPUImageRenderer.CUBE).position(0);

        glTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        glTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);

        // The same quad coordinates flipped vertically; only the last pass uses them, and only
        // when the filter count is even.
        float[] flipTexture = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
        glTextureFlipBuffer = ByteBuffer.allocateDirect(flipTexture.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        glTextureFlipBuffer.put(flipTexture).position(0);
    }

    public void addFilter(GPUImageFilter aFilter) {
        if (aFilter == null) {
            return;
        }
        filters.add(aFilter);
        updateMergedFilters();
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUImageFilter filter : filters) {
            // a child shared with an earlier group keeps its program
            if (!filter.isInitialized()) {
                filter.init();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Framebuffers are always freed here, but children only when destroyChild is set.
        destroyFramebuffers();
        if (destroyChild) {
            for (GPUImageFilter filter : filters) {
                filter.destroy();
            }
        }
        super.onDestroy();
    }

    private void destroyFramebuffers() {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // Frees the old framebuffers so that a resize replaces them instead of adding more.
        if (frameBuffers != null) {
            destroyFramebuffers();
        }

        int size = filters.size();
        for (int i = 0; i < size; i++) {
            filters.get(i).onOutputSizeChanged(width, height);
        }

        // Example: three merged filters give two framebuffers. One filter gives zero-length
        // arrays, which are not null, so onDraw still runs it straight into the bound framebuffer.
        // An empty list leaves the arrays null, and onDraw returns.
        if (mergedFilters != null && mergedFilters.size() > 0) {
            size = mergedFilters.size();
            frameBuffers = new int[size - 1];
            frameBufferTextures = new int[size - 1];

            for (int i = 0; i < size - 1; i++) {
                GLES20.glGenFramebuffers(1, frameBuffers, i);
                GLES20.glGenTextures(1, frameBufferTextures, i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
                // Null data allocates storage at the output size without uploading pixels. Linear
                // filtering and edge clamping let the next pass sample at the borders without
                // wrapping.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);

                // Leaves texture 0 and framebuffer 0 bound, not whatever was bound before the
                // call.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        // The group's own queued tasks run even when the draw then returns early.
        runPendingOnDrawTasks();
        if (!isInitialized() || frameBuffers == null || frameBufferTextures == null) {
            return;
        }
        if (mergedFilters != null) {
            // Records the framebuffer the caller had bound. The last pass draws into it, and each
            // intermediate pass rebinds it afterwards.
            int[] bound = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
            int size = mergedFilters.size();
            int previousTexture = textureId;
            for (int i = 0; i < size; i++) {
                GPUImageFilter filter = mergedFilters.get(i);
                boolean isNotLast = i < size - 1;
                if (isNotLast) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                    // Optional clear to transparent black, so pixels a filter does not cover do
                    // not keep the previous frame.
                    if (clearTexture) {
                        GLES20.glClearColor(0, 0, 0, 0);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    }
                } else {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bound[0]);
                }

                // Only the first pass uses the caller's vertex and texture coordinates; later
                // passes draw the full quad with the group's own buffers.
                if (i == 0) {
                    filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
                } else if (i == size - 1) {
                    // The count's parity decides the coordinates. Example: two filters draw the
                    // last pass flipped; three draw it unflipped.
                    filter.onDraw(previousTexture, glCubeBuffer, (size % 2 == 0) ? glTextureFlipBuffer : glTextureBuffer);
                } else {
                    filter.onDraw(previousTexture, glCubeBuffer, glTextureBuffer);
                }

                if (isNotLast) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bound[0]);
                    // The texture just filled becomes the next pass's input.
                    previousTexture = frameBufferTextures[i];
                }
            }
        }
    }

    @Override
    public void setTime(long time) {
        super.setTime(time);
        // Reaches direct children only; a nested group passes the time on through its own
        // override.
        for (GPUImageFilter filter : filters) {
            filter.setTime(time);
        }
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    public List<GPUImageFilter> getMergedFilters() {
        return mergedFilters;
    }

    public void setClearTexture(boolean clearTexture) {
        this.clearTexture = clearTexture;
    }

    public void setDestroyChild(boolean destroyChild) {
        this.destroyChild = destroyChild;
    }

    /**
     * Flattens nested groups into one list of plain filters.
     */
    public void updateMergedFilters() {
        if (filters == null) {
            return;
        }
        // Refills the same list instance, so a list already returned by getMergedFilters sees the
        // new contents.
        if (mergedFilters == null) {
            mergedFilters = new ArrayList<>();
        } else {
            mergedFilters.clear();
        }
        List<GPUImageFilter> filters;
        for (GPUImageFilter filter : this.filters) {
            // Nested groups are flattened recursively, with their own merged list refreshed first,
            // and empty ones add nothing. A filter added twice appears twice and is drawn twice.
            if (filter instanceof GPUImageFilterGroup) {
                ((GPUImageFilterGroup) filter).updateMergedFilters();
                filters = ((GPUImageFilterGroup) filter).getMergedFilters();
                if (filters == null || filters.isEmpty()) {
                    continue;
                }
                mergedFilters.addAll(filters);
                continue;
            }
            mergedFilters.add(filter);
        }
    }
}
