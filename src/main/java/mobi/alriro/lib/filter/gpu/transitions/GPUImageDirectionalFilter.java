package mobi.alriro.lib.filter.gpu.transitions;

import android.opengl.GLES20;

/**
 * Wipe: a straight edge moving in the given direction uncovers the incoming clip. The default
 * direction (0, 1) wipes downwards.
 */
public class GPUImageDirectionalFilter extends GPUImageTransitionFilter {
    private int directionLocation;
    private float[] direction = new float[]{0f, 1f};

    public GPUImageDirectionalFilter() {
        super("" +
                "uniform vec2 direction;\n" +
                "vec4 transition(vec2 uv) {\n" +
                "  vec2 v = normalize(direction);\n" +
                "  v /= abs(v.x) + abs(v.y);\n" +
                "  float d = v.x * 0.5 + v.y * 0.5;\n" +
                "  float m = 1.0 - step(progress, 0.5 + (dot(uv, v) - d));\n" +
                "  return mix(getFromColor(uv), getToColor(uv), m);\n" +
                "}\n");
    }

    @Override
    public void onInit() {
        super.onInit();
        directionLocation = GLES20.glGetUniformLocation(getProgram(), "direction");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setDirection(direction);
    }

    /**
     * @param direction {x, y} of the wipe
     */
    public void setDirection(float[] direction) {
        this.direction = direction;
        setFloatVec2(directionLocation, direction);
    }
}
