/*
 * Keeps the layout state of one clip: sizes, rotations, mirror/flip, crop and user transform. It
 * turns that state into a canvas-to-video matrix for its GPUImageLayoutFilter, recomputing the
 * matrix whenever sizes or committed matrices change. The crop and transform setters store values
 * that commitCrop and commitTransform bake into matrices, or that apply at once while capturing.
 * Each buildFilterGroup makes a new group from reused input, layout and vignette filters plus the
 * current video and effect filters, then hands it to the listener if one is set, otherwise to the
 * renderer. Input comes either from an OES decoder texture or from uploaded YUV planes; refresh
 * and uploadYuv switch between the two.
 */
package mobi.alriro.ffplayerlib.player;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import java.nio.ByteBuffer;

import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.normal.GPUImageLayoutFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageOESInputFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageVignetteFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageYuvInputFilter;

/**
 * Draws one clip through a GPUImageRenderer: it builds the filter group input -> layout (fit in
 * the canvas, rotation, mirror/flip, crop and the user's transform, background) -> the clip's
 * video filter -> the effect filter -> vignette, and gives it to the renderer (or to the
 * FilterListener, when one is set).
 */
public class FrameRenderer implements PlayerRenderer {

    /**
     * Told when the filter group to draw with changed.
     */
    public interface FilterListener {
        void onFilterChanged(GPUImageFilter filter);
    }

    /**
     * Shared with clones, which draw through the same renderer.
     */
    private final GPUImageRenderer renderer;
    /**
     * When set, it receives every new group in place of the renderer; clones never have one.
     */
    private final FilterListener listener;
    /**
     * True selects the OES input in buildFilterGroup and false the YUV input; refresh and
     * uploadYuv change it.
     */
    private boolean useDecoder;

    private GPUImageFilterGroup filterGroup;
    private GPUImageFilterGroup videoFilter;
    private GPUImageFilter effectFilter;
    private GPUImageYuvInputFilter yuvInput;
    private GPUImageOESInputFilter oesInput;
    /**
     * Reused by every group this instance builds; updateLayout writes into it even before any
     * group exists.
     */
    private final GPUImageLayoutFilter layoutFilter = new GPUImageLayoutFilter();
    private GPUImageVignetteFilter vignetteFilter;
    private boolean useVignette;
    private boolean blurBackground = true;
    private Bitmap backgroundBitmap;
    private boolean capturing;

    private int videoWidth, videoHeight, canvasWidth, canvasHeight;
    private int sourceRotation, rotate;
    private boolean mirror, flip;
    /**
     * The fraction of the uploaded YUV texture that holds picture, where 1 means all of it;
     * uploadYuv derives the width fraction from the stride.
     */
    private float validWidthScale = 1f, validHeightScale = 1f;

    private float cropScale = 1f, cropTranslateX, cropTranslateY, cropRotateZ, cropRotateX, cropRotateY;
    private float videoTranslateX, videoTranslateY, videoScale = 1f, videoRotate;
    /**
     * Committed crop and transform. The setters change them only while capturing; otherwise only
     * commitCrop and commitTransform do.
     */
    private final float[] cropMatrix = new float[16];
    private final float[] transformMatrix = new float[16];

    /**
     * @param useDecoder true when the input is the renderer's decoder texture, false for YUV
     *                   frames uploaded with uploadYuv
     */
    public FrameRenderer(GPUImageRenderer renderer, boolean useDecoder, FilterListener listener) {
        this.renderer = renderer;
        this.useDecoder = useDecoder;
        this.listener = listener;
        Matrix.setIdentityM(cropMatrix, 0);
        Matrix.setIdentityM(transformMatrix, 0);
    }

    /**
     * A renderer fed with YUV frames.
     */
    public FrameRenderer(GPUImageRenderer renderer, FilterListener listener) {
        this(renderer, false, listener);
    }

    public GPUImageRenderer getRenderer() {
        return renderer;
    }

    @Override
    public void setFilter(GPUImageFilter filter) {
        effectFilter = filter;
        buildFilterGroup();
    }

    @Override
    public void setFilterGroup(GPUImageFilterGroup filterGroup) {
        // setFilterGroup rebuilds at once. setVideoFilter below only stores the filter, so its
        // callers must call buildFilterGroup before the filter shows.
        setVideoFilter(filterGroup);
        buildFilterGroup();
    }

    @Override
    public void setVideoFilter(GPUImageFilterGroup videoFilter) {
        this.videoFilter = videoFilter;
    }

    public GPUImageFilter getEffectFilter() {
        return effectFilter;
    }

    public void setUseVignette(boolean useVignette) {
        // Takes effect at the next buildFilterGroup.
        this.useVignette = useVignette;
    }

    @Override
    public void buildFilterGroup() {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        if (useDecoder) {
            if (oesInput == null) {
                oesInput = new GPUImageOESInputFilter();
            }
            group.addFilter(oesInput);
        } else {
            // The valid scale is set here only when the filter is created. Later changes reach it
            // through setValidWidthScale, setValidHeightScale or uploadYuv.
            if (yuvInput == null) {
                yuvInput = new GPUImageYuvInputFilter();
                yuvInput.setValidScale(validWidthScale, validHeightScale);
            }
            group.addFilter(yuvInput);
        }
        // Recomputes the matrix so the rebuilt group draws with the latest sizes and committed
        // matrices.
        updateLayout();
        group.addFilter(layoutFilter);
        if (videoFilter != null) {
            group.addFilter(videoFilter);
        }
        if (effectFilter != null) {
            group.addFilter(effectFilter);
        }
        if (useVignette) {
            if (vignetteFilter == null) {
                vignetteFilter = new GPUImageVignetteFilter();
            }
            group.addFilter(vignetteFilter);
        }
        // the children are shared with the next group, so this group keeps them on destroy
        group.setDestroyChild(false);
        filterGroup = group;
        // The listener takes precedence. The renderer gets the group only when no listener is set,
        // and nobody gets it when both are null.
        if (listener != null) {
            listener.onFilterChanged(group);
        } else if (renderer != null) {
            renderer.setFilter(group);
        }
    }

    @Override
    public GPUImageFilterGroup getFilterGroup() {
        return filterGroup;
    }

    @Override
    public void setVideoParams(int videoWidth, int videoHeight, int canvasWidth, int canvasHeight,
                               int sourceRotation, int rotate, boolean mirror, boolean flip) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.sourceRotation = sourceRotation;
        this.rotate = rotate;
        this.mirror = mirror;
        this.flip = flip;
        // Only sizes and rotations change here; the committed crop and transform matrices are
        // reused as they are.
        updateLayout();
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * @return the width (px) the picture takes on the canvas before crop and transform
     */
    public int getShowWidth() {
        return Math.round(fittedSize()[0]);
    }

    /**
     * @return the height (px) the picture takes on the canvas before crop and transform
     */
    public int getShowHeight() {
        return Math.round(fittedSize()[1]);
    }

    private float[] fittedSize() {
        // Brings the summed rotation into 0..359, even when it is negative: sourceRotation 0 with
        // rotate −90 gives ((−90 % 360) + 360) % 360 = 270.
        int turn = ((sourceRotation + rotate) % 360 + 360) % 360;
        boolean sideways = turn == 90 || turn == 270;
        float shownW = sideways ? videoHeight : videoWidth;
        float shownH = sideways ? videoWidth : videoHeight;
        // Any zero or negative size gives 0x0. getShowWidth and getShowHeight then return 0, and
        // updateLayout applies no fit scaling.
        if (shownW <= 0 || shownH <= 0 || canvasWidth <= 0 || canvasHeight <= 0) {
            return new float[]{0, 0};
        }
        // Example: a 1920x1080 video with sourceRotation 90 shows as 1080x1920. On a 1080x1080
        // canvas, fit = min(1.0, 0.5625) = 0.5625, giving 607.5x1080, so getShowWidth returns 608.
        float fit = Math.min(canvasWidth / shownW, canvasHeight / shownH);
        return new float[]{shownW * fit, shownH * fit};
    }

    public void setValidWidthScale(float validWidthScale) {
        this.validWidthScale = validWidthScale;
        // Only an existing YUV input needs updating; one created later gets the stored scales in
        // buildFilterGroup or uploadYuv.
        if (yuvInput != null) {
            yuvInput.setValidScale(validWidthScale, validHeightScale);
        }
    }

    public void setValidHeightScale(float validHeightScale) {
        this.validHeightScale = validHeightScale;
        if (yuvInput != null) {
            yuvInput.setValidScale(validWidthScale, validHeightScale);
        }
    }

    @Override
    public void setCropParams(float scale, float translateX, float translateY, float rotateZ, float rotateX, float rotateY) {
        // A zero scale would make the matrix singular, so it is stored as 1.
        cropScale = scale == 0 ? 1f : scale;
        cropTranslateX = translateX;
        cropTranslateY = translateY;
        cropRotateZ = rotateZ;
        cropRotateX = rotateX;
        cropRotateY = rotateY;
        // Outside capture, the values wait for commitCrop; during capture, each change reaches the
        // layout at once.
        if (capturing) {
            commitCrop();
        }
    }

    @Override
    public void setVideoTransform(float translateX, float translateY, float scale, float rotate) {
        videoTranslateX = translateX;
        videoTranslateY = translateY;
        videoScale = scale == 0 ? 1f : scale;
        videoRotate = rotate;
        if (capturing) {
            commitTransform();
        }
    }

    @Override
    public void commitCrop() {
        Matrix.setIdentityM(cropMatrix, 0);
        // android.opengl.Matrix multiplies on the right, so a point is scaled first, then rotated
        // about Y, X and Z, and translated last.
        Matrix.translateM(cropMatrix, 0, cropTranslateX, cropTranslateY, 0f);
        Matrix.rotateM(cropMatrix, 0, cropRotateZ, 0f, 0f, 1f);
        Matrix.rotateM(cropMatrix, 0, cropRotateX, 1f, 0f, 0f);
        Matrix.rotateM(cropMatrix, 0, cropRotateY, 0f, 1f, 0f);
        Matrix.scaleM(cropMatrix, 0, cropScale, cropScale, 1f);
        updateLayout();
    }

    @Override
    public void commitTransform() {
        Matrix.setIdentityM(transformMatrix, 0);
        // As with the crop, a point is scaled first, then rotated, then translated.
        Matrix.translateM(transformMatrix, 0, videoTranslateX, videoTranslateY, 0f);
        Matrix.rotateM(transformMatrix, 0, videoRotate, 0f, 0f, 1f);
        Matrix.scaleM(transformMatrix, 0, videoScale, videoScale, 1f);
        updateLayout();
    }

    /**
     * Video placement on the canvas: the (rotated) picture fits inside the canvas, then the crop
     * and the user's transform apply; the layout filter gets the inverse (canvas to video).
     */
    private void updateLayout() {
        float[] videoToCanvas = new float[16];
        Matrix.setIdentityM(videoToCanvas, 0);
        int turn = ((sourceRotation + rotate) % 360 + 360) % 360;
        float[] fitted = fittedSize();
        float sx = 1f, sy = 1f;
        // Fit scale as a fraction of the canvas: the 607.5x1080 picture on a 1080x1080 canvas
        // gives sx = 0.5625 and sy = 1.
        if (fitted[0] > 0 && fitted[1] > 0) {
            sx = fitted[0] / canvasWidth;
            sy = fitted[1] / canvasHeight;
        }
        // Composed so that a video point is mirrored or flipped first, then turned by −turn
        // degrees, scaled to its fitted size, cropped, and finally given the user's transform.
        Matrix.multiplyMM(videoToCanvas, 0, transformMatrix, 0, cropMatrix.clone(), 0);
        Matrix.scaleM(videoToCanvas, 0, sx, sy, 1f);
        Matrix.rotateM(videoToCanvas, 0, -turn, 0f, 0f, 1f);
        Matrix.scaleM(videoToCanvas, 0, mirror ? -1f : 1f, flip ? -1f : 1f, 1f);
        float[] canvasToVideo = new float[16];
        // If the matrix cannot be inverted, the identity is used, so the layout filter gets a
        // defined mapping.
        if (!Matrix.invertM(canvasToVideo, 0, videoToCanvas, 0)) {
            Matrix.setIdentityM(canvasToVideo, 0);
        }
        layoutFilter.setCanvasToVideo(canvasToVideo);
    }

    @Override
    public void setBlurBackground(boolean blur) {
        blurBackground = blur;
        layoutFilter.setBlur(blur);
    }

    @Override
    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        // A null bitmap is stored in the field but is not passed to the layout filter.
        if (bitmap != null) {
            layoutFilter.setBitmap(bitmap);
        }
    }

    public boolean isBlurBackground() {
        return blurBackground;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    @Override
    public void setCapturing(boolean capturing) {
        this.capturing = capturing;
    }

    @Override
    public void refresh() {
        // The decoder input is chosen exactly when the renderer has a SurfaceTexture; the group is
        // rebuilt either way.
        useDecoder = renderer != null && renderer.getmSurfaceTexture() != null;
        buildFilterGroup();
    }

    @Override
    public void uploadYuv(ByteBuffer[] planes, int width, int stride, int height) {
        // The group is rebuilt only on the first YUV frame or on a switch away from the decoder;
        // later frames just upload their planes.
        if (useDecoder || yuvInput == null) {
            useDecoder = false;
            if (yuvInput == null) {
                yuvInput = new GPUImageYuvInputFilter();
            }
            // Cuts off row padding: width 1080 with stride 1088 gives 1080/1088, about 0.993 of
            // the texture width. A stride or width of 0 keeps the previous scale.
            if (stride > 0 && width > 0) {
                validWidthScale = Math.min(1f, width / (float) stride);
            }
            yuvInput.setValidScale(validWidthScale, validHeightScale);
            buildFilterGroup();
        }
        yuvInput.setYuv(planes, stride, height);
    }

    /**
     * A renderer with the same layout, background and filters on the same GPUImageRenderer (used
     * to draw the outgoing clip of a transition).
     */
    @Override
    public FrameRenderer clone() {
        // With a null listener, any group the copy builds goes straight to the shared renderer.
        FrameRenderer copy = new FrameRenderer(renderer, useDecoder, null);
        copy.setVideoParams(videoWidth, videoHeight, canvasWidth, canvasHeight, sourceRotation, rotate, mirror, flip);
        copy.validWidthScale = validWidthScale;
        copy.validHeightScale = validHeightScale;
        copy.setCropParams(cropScale, cropTranslateX, cropTranslateY, cropRotateZ, cropRotateX, cropRotateY);
        copy.setVideoTransform(videoTranslateX, videoTranslateY, videoScale, videoRotate);
        // The copy is not capturing, so its setters only stored the values; these commits build
        // its matrices.
        copy.commitCrop();
        copy.commitTransform();
        copy.setBlurBackground(blurBackground);
        copy.setBackgroundBitmap(backgroundBitmap);
        copy.useVignette = useVignette;
        // The filters are shared, not copied, and no group is built here. The copy's filterGroup
        // stays null until its buildFilterGroup runs.
        copy.videoFilter = videoFilter;
        copy.effectFilter = effectFilter;
        return copy;
    }

    /**
     * Forgets the input (the next frame decides YUV or decoder input again).
     */
    @Override
    public void release() {
        // Only the input filters are dropped; the layout filter, the vignette, the video and
        // effect filters and the current group stay.
        yuvInput = null;
        oesInput = null;
    }

    /**
     * Drops the filters; the renderer destroys the group it holds when it gets the next one.
     */
    @Override
    public void releaseFilters() {
        // Input, layout and vignette filters stay, so a later buildFilterGroup draws with no video
        // or effect filter.
        videoFilter = null;
        effectFilter = null;
        filterGroup = null;
    }
}
