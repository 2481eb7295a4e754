/*
 * Blurs in a single pass by averaging 81 samples on a 9 by 9 grid. Each sample is weighted by
 * exp(-(x²+y²)/8) and the sum is divided by the total weight. The grid spacing in texture
 * coordinates is blurSize divided by the output size, and it is sent again when either value
 * changes.
 */
package mobi.alriro.lib.filter.gpu.advance;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Gaussian blur in one pass (9x9 taps spaced by blurSize texels).
 */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    /**
     * The weight falls from 1 at the centre to exp(-4), about 0.018, at a corner tap (4,4).
     * Dividing by total keeps the overall brightness unchanged.
     */
    public static final String BLUR_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 texelStep;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    float total = 0.0;\n" +
            "    for (int x = -4; x <= 4; x++) {\n" +
            "        for (int y = -4; y <= 4; y++) {\n" +
            "            float w = exp(-float(x * x + y * y) / 8.0);\n" +
            "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texelStep) * w;\n" +
            "            total += w;\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = sum / total;\n" +
            "}";

    private float blurSize;
    private int texelStepLocation;

    public GPUImageGaussianBlurFilter() {
        this(1.0f);
    }

    public GPUImageGaussianBlurFilter(float blurSize) {
        super(NO_FILTER_VERTEX_SHADER, BLUR_FRAGMENT_SHADER);
        this.blurSize = blurSize;
    }

    @Override
    public void onInit() {
        super.onInit();
        texelStepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateStep();
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        updateStep();
    }

    private void updateStep() {
        // Before the first size change the output is 0 by 0, so no step is sent.
        // onOutputSizeChanged sends it once the size is known.
        if (outputWidth > 0 && outputHeight > 0) {
            // blurSize 1 on a 1080 by 1920 output gives a step of 1/1080 by 1/1920, so taps fall
            // one pixel apart.
            setFloatVec2(texelStepLocation, new float[]{blurSize / outputWidth, blurSize / outputHeight});
        }
    }
}
