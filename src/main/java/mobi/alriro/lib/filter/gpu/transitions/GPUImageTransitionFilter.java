package mobi.alriro.lib.filter.gpu.transitions;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Base of the clip transitions. The first input is the incoming clip, the second the outgoing one;
 * setTime(ms) moves the uniform progress from 0 (all outgoing) to 1 (all incoming) over the
 * duration. Subclasses give the body of {@code vec4 transition(vec2 uv)}, which reads both clips
 * through getFromColor/getToColor.
 */
public class GPUImageTransitionFilter extends GPUImageTwoInputFilter {
    private static final String HEAD = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float progress;\n" +
            "uniform float ratio;\n" +
            "vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture, uv); }\n" +
            "vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }\n";
    private static final String TAIL = "" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = transition(textureCoordinate);\n" +
            "}";

    private long duration = 1000;
    private int progressLocation;
    private int ratioLocation;

    public GPUImageTransitionFilter() {
        this("vec4 transition(vec2 uv) { return mix(getFromColor(uv), getToColor(uv), progress); }\n");
    }

    /**
     * @param transition GLSL of the transition function (and any uniforms it needs)
     */
    protected GPUImageTransitionFilter(String transition) {
        super(HEAD + transition + TAIL);
    }

    @Override
    public void onInit() {
        super.onInit();
        progressLocation = GLES20.glGetUniformLocation(getProgram(), "progress");
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setProgress(getProgress());
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (height > 0) {
            setFloat(ratioLocation, width / (float) height);
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public void setTime(long time) {
        super.setTime(time);
        setProgress(getProgress());
    }

    /**
     * @return time / duration, kept within 0..1
     */
    public float getProgress() {
        if (duration <= 0) {
            return 1f;
        }
        return Math.max(0f, Math.min(1f, time / (float) duration));
    }

    private void setProgress(float progress) {
        setFloat(progressLocation, progress);
    }
}
