package mobi.alriro.ffplayerlib.player;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

/**
 * What a timeline renderer (preview or export) drives to draw one clip: its input picture, where
 * it sits on the canvas, its own look (video filter) and the effect of the filter part playing.
 */
public interface PlayerRenderer {

    /**
     * The effect filter (of the filter part playing now); null for none.
     */
    void setFilter(GPUImageFilter filter);

    /**
     * The clip's own look (VideoPartFilters.getVideoFilter).
     */
    void setFilterGroup(GPUImageFilterGroup filterGroup);

    void setVideoFilter(GPUImageFilterGroup videoFilter);

    /**
     * Builds the filter group from the parts set and hands it to the renderer.
     */
    void buildFilterGroup();

    GPUImageFilterGroup getFilterGroup();

    /**
     * The clip's picture size, the canvas size, the rotation stored in the file, the user's
     * rotation and the mirror/flip of the clip.
     */
    void setVideoParams(int videoWidth, int videoHeight, int canvasWidth, int canvasHeight,
                        int sourceRotation, int rotate, boolean mirror, boolean flip);

    void setCropParams(float scale, float translateX, float translateY, float rotateZ, float rotateX, float rotateY);

    void setVideoTransform(float translateX, float translateY, float scale, float rotate);

    void commitCrop();

    void commitTransform();

    void setBlurBackground(boolean blur);

    void setBackgroundBitmap(Bitmap bitmap);

    /**
     * True while a frame is drawn for capture (export): the layout is applied at once.
     */
    void setCapturing(boolean capturing);

    /**
     * Takes the input from the decoder's texture again (after YUV frames were uploaded) and
     * rebuilds the filter group.
     */
    void refresh();

    /**
     * Uploads one frame of YUV 4:2:0 planes; the input then comes from these planes.
     */
    void uploadYuv(ByteBuffer[] planes, int width, int stride, int height);

    FrameRenderer clone();

    void release();

    void releaseFilters();
}
