/*
 * For each output pixel, maps its canvas position through canvasToVideo into video texture space
 * and samples the video when the result lies within 0..1. Otherwise it fills the pixel with a 7x7
 * box blur of the video at the pixel's own canvas coordinate, or with the second input. The matrix
 * and the blur flag are kept in fields and sent again as uniforms in onInitialized, because their
 * locations come from onInit.
 */
package mobi.alriro.lib.filter.gpu.normal;

import android.opengl.GLES20;
import android.opengl.Matrix;

import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Places the video picture on the canvas: canvasToVideo maps canvas coordinates (-1..1) to the
 * video's own (-1..1); where the video does not reach, the canvas shows the blurred video
 * stretched over it (blur on) or the background image given as the second input.
 */
public class GPUImageLayoutFilter extends GPUImageTwoInputFilter {
    /**
     * Example with x scaled by 2: canvas coordinate 0.75 becomes 0.5, then 1.0, then uv 1.0, which
     * is inside; 0.8 becomes 0.6, then 1.2, then uv 1.1, which is outside. The blur averages 49
     * samples spaced 0.012 apart, dims the result to 80% and makes it opaque.
     */
    private static final String LAYOUT_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform mat4 canvasToVideo;\n" +
            "uniform float blur;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 p = canvasToVideo * vec4(textureCoordinate * 2.0 - 1.0, 0.0, 1.0);\n" +
            "    vec2 uv = p.xy * 0.5 + 0.5;\n" +
            "    if (uv.x >= 0.0 && uv.x <= 1.0 && uv.y >= 0.0 && uv.y <= 1.0) {\n" +
            "        gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "    } else if (blur > 0.5) {\n" +
            "        vec4 sum = vec4(0.0);\n" +
            "        for (int x = -3; x <= 3; x++) for (int y = -3; y <= 3; y++)\n" +
            "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * 0.012);\n" +
            "        gl_FragColor = vec4((sum / 49.0).rgb * 0.8, 1.0);\n" +
            "    } else {\n" +
            "        gl_FragColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    }\n" +
            "}";

    private int matrixLocation;
    private int blurLocation;
    /**
     * Identity by default, so the whole canvas shows the video.
     */
    private float[] canvasToVideo = new float[16];
    private boolean blur = true;

    public GPUImageLayoutFilter() {
        super(LAYOUT_FRAGMENT_SHADER);
        Matrix.setIdentityM(canvasToVideo, 0);
    }

    @Override
    public void onInit() {
        super.onInit();
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "canvasToVideo");
        blurLocation = GLES20.glGetUniformLocation(getProgram(), "blur");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setCanvasToVideo(canvasToVideo);
        setBlur(blur);
    }

    public void setCanvasToVideo(float[] matrix) {
        // Keeps the caller's array itself, not a copy.
        canvasToVideo = matrix;
        setUniformMatrix4f(matrixLocation, matrix);
    }

    public float[] getCanvasToVideo() {
        return canvasToVideo;
    }

    public void setBlur(boolean blur) {
        this.blur = blur;
        // The boolean is sent as 1 or 0, and the shader tests it against 0.5.
        setFloat(blurLocation, blur ? 1f : 0f);
    }

    public boolean isBlur() {
        return blur;
    }
}
