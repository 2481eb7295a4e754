package mobi.alriro.lib.filter.gpu.transitions;

/**
 * Colour distance: pixels switch over in order of how far their colours are apart.
 */
public class GPUImageColourDistanceFilter extends GPUImageTransitionFilter {

    public GPUImageColourDistanceFilter() {
        super("" +
"vec4 transition(vec2 uv) {\n" +
                "  vec4 from = getFromColor(uv);\n" +
                "  vec4 to = getToColor(uv);\n" +
                "  float m = step(distance(from, to), progress);\n" +
                "  return mix(mix(from, to, m), to, pow(progress, 5.0));\n" +
                "}\n");
    }
}
