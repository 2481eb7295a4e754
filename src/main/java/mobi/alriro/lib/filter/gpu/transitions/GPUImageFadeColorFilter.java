/*
 * Adds a vec3 uniform color to the shared transition shader. Its location is only known after
 * onInit links the program. The colour kept in the color field is sent again in onInitialized, so
 * a colour chosen earlier is still applied once the filter is ready.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.opengl.GLES20;

/**
 * Fade through a colour (black by default): the outgoing clip fades to the colour, then the
 * incoming clip fades in from it.
 */
public class GPUImageFadeColorFilter extends GPUImageTransitionFilter {
    private int colorLocation;
    /**
     * Last colour given to setColor, as the r, g, b floats the shader mixes with; starts black.
     */
    private float[] color = new float[]{0f, 0f, 0f};

    public GPUImageFadeColorFilter() {
        super("" +
                "uniform vec3 color;\n" +
                "vec4 transition(vec2 uv) {\n" +
                "  float colorPhase = 0.4;\n" +
                "  return mix(\n" +
                "    mix(vec4(color, 1.0), getFromColor(uv), smoothstep(1.0 - colorPhase, 0.0, progress)),\n" +
                "    mix(vec4(color, 1.0), getToColor(uv), smoothstep(colorPhase, 1.0, progress)),\n" +
                "    progress);\n" +
                "}\n");
    }

    @Override
    public void onInit() {
        super.onInit();
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "color");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Replays the stored colour now that colorLocation holds the real uniform location.
        setColor(color[0], color[1], color[2]);
    }

    public void setColor(float r, float g, float b) {
        color = new float[]{r, g, b};
        setFloatVec3(colorLocation, color);
    }
}
