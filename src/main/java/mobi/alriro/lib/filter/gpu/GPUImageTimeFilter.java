/*
 * Puts a fixed header in front of any fragment body and feeds the uniforms that header declares.
 * time comes from setTime in seconds, resolution from the output size in pixels, and params as a
 * vec4. Every write goes through the base class queue, so it reaches the program on the next draw.
 */
package mobi.alriro.lib.filter.gpu;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.effect.FilterHeightChangeListener;
import mobi.alriro.lib.filter.gpu.effect.FilterTimeChangeListener;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * A shader filter with the uniforms time (seconds since its part started), resolution and,
 * optionally, params (vec4). Built by GPUFilterFactory for the effect types.
 */
public class GPUImageTimeFilter extends GPUImageFilter implements FilterTimeChangeListener, FilterHeightChangeListener {
    public static final String HEAD = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float time;\n" +
            "uniform vec2 resolution;\n" +
            "uniform vec4 params;\n";

    private int timeLocation;
    private int resolutionLocation;
    private int paramsLocation;
    private float[] params = new float[]{0f, 0f, 0f, 0f};
    private float canvasHeight;

    /**
     * @param body GLSL with a main() reading textureCoordinate (the head declares the uniforms)
     */
    public GPUImageTimeFilter(String body) {
        super(NO_FILTER_VERTEX_SHADER, HEAD + body);
    }

    @Override
    public void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
        resolutionLocation = GLES20.glGetUniformLocation(getProgram(), "resolution");
        paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Uniform locations are only known after onInit, so the stored time and params are queued
        // again here with the real locations.
        setTime(time);
        setParams(params);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(resolutionLocation, new float[]{width, height});
    }

    @Override
    public void setTime(long time) {
        super.setTime(time);
        // Milliseconds to seconds: 2500 ms becomes 2.5.
        setFloat(timeLocation, time / 1000f);
    }

    @Override
    public void setHeight(float height) {
        // Only stored, for getCanvasHeight; no uniform is set from it.
        canvasHeight = height;
    }

    public float getCanvasHeight() {
        return canvasHeight;
    }

    public void setParams(float[] params) {
        // The array is kept as given, not copied. The queued upload reads it when it runs, so
        // edits made to it before the next draw are what gets sent.
        this.params = params;
        setFloatVec4(paramsLocation, params);
    }

    public float[] getParams() {
        return params;
    }
}
