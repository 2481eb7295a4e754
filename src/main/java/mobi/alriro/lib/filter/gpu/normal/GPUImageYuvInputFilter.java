/*
 * setYuv queues an upload of three planes into luminance textures that are kept in textures and
 * reused from frame to frame. onDrawArraysPre binds them to units 1 to 3 for the Y, U and V
 * samplers. The shader scales coordinates by validScale to skip row padding, then converts to RGB.
 * The textures are deleted in onDestroy, and validScale is kept in fields and sent again in
 * onInitialized.
 */
package mobi.alriro.lib.filter.gpu.normal;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.util.OpenGlUtils;

/**
 * First step of a video picture decoded in software: draws the three YUV 4:2:0 planes uploaded
 * with setYuv as RGB (BT.601). The input texture of onDraw is not used.
 */
public class GPUImageYuvInputFilter extends GPUImageFilter {
    /**
     * Y has the limited-range offset 16/256 = 0.0625 removed and is scaled by 1.1643, while U and
     * V are centred by subtracting 0.5. Example: y = 0.0625 with u = v = 0.5 gives black.
     */
    private static final String YUV_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D yTexture;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform sampler2D vTexture;\n" +
            "uniform vec2 validScale;\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 uv = textureCoordinate * validScale;\n" +
            "    float y = texture2D(yTexture, uv).r;\n" +
            "    float u = texture2D(uTexture, uv).r - 0.5;\n" +
            "    float v = texture2D(vTexture, uv).r - 0.5;\n" +
            "    y = 1.1643 * (y - 0.0625);\n" +
            "    gl_FragColor = vec4(y + 1.5958 * v, y - 0.39173 * u - 0.81290 * v, y + 2.017 * u, 1.0);\n" +
            "}";

    /**
     * NO_TEXTURE entries make the first upload create each texture; later uploads pass the id back
     * in to reuse it.
     */
    private final int[] textures = new int[]{OpenGlUtils.NO_TEXTURE, OpenGlUtils.NO_TEXTURE, OpenGlUtils.NO_TEXTURE};
    private final int[] samplers = new int[3];
    private int validScaleLocation;
    private float validWidthScale = 1f;
    private float validHeightScale = 1f;

    public GPUImageYuvInputFilter() {
        super(NO_FILTER_VERTEX_SHADER, YUV_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        samplers[0] = GLES20.glGetUniformLocation(getProgram(), "yTexture");
        samplers[1] = GLES20.glGetUniformLocation(getProgram(), "uTexture");
        samplers[2] = GLES20.glGetUniformLocation(getProgram(), "vTexture");
        validScaleLocation = GLES20.glGetUniformLocation(getProgram(), "validScale");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setValidScale(validWidthScale, validHeightScale);
    }

    /**
     * Part of each plane that holds picture (the rest is row padding): 1 when rows are tight.
     */
    public void setValidScale(float widthScale, float heightScale) {
        // Example: stride 1024 with width 960 gives a width scale of 0.9375.
        validWidthScale = widthScale;
        validHeightScale = heightScale;
        setFloatVec2(validScaleLocation, new float[]{widthScale, heightScale});
    }

    /**
     * Uploads the planes on the next draw: Y is stride x height, U and V a quarter of it.
     */
    public void setYuv(final ByteBuffer[] planes, final int stride, final int height) {
        // Bad input is ignored, and the previous frame's textures stay.
        if (planes == null || planes.length < 3 || stride <= 0 || height <= 0) {
            return;
        }
        // The queued task holds the planes array, so the buffers must keep their contents until
        // the next draw runs the upload.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textures[0] = OpenGlUtils.loadLuminanceTexture(planes[0], stride, height, textures[0]);
                // Chroma sizes come from integer halving: a height of 1081 gives 540 rows.
                textures[1] = OpenGlUtils.loadLuminanceTexture(planes[1], stride / 2, height / 2, textures[1]);
                textures[2] = OpenGlUtils.loadLuminanceTexture(planes[2], stride / 2, height / 2, textures[2]);
            }
        });
    }

    @Override
    protected void onDrawArraysPre() {
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // Unit GL_TEXTURE1 + i matches sampler value 1 + i.
            GLES20.glUniform1i(samplers[i], 1 + i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < 3; i++) {
            if (textures[i] != OpenGlUtils.NO_TEXTURE) {
                GLES20.glDeleteTextures(1, new int[]{textures[i]}, 0);
                // Reset so that a later setYuv creates fresh textures.
                textures[i] = OpenGlUtils.NO_TEXTURE;
            }
        }
    }
}
