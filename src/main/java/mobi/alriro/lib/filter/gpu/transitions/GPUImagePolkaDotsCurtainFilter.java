package mobi.alriro.lib.filter.gpu.transitions;

/**
 * Polka-dot curtain: dots of the incoming clip grow until they cover the picture.
 */
public class GPUImagePolkaDotsCurtainFilter extends GPUImageTransitionFilter {

    public GPUImagePolkaDotsCurtainFilter() {
        super("" +
"vec4 transition(vec2 uv) {\n" +
                "  float dots = 20.0;\n" +
                "  bool nextImage = distance(fract(uv * dots), vec2(0.5, 0.5)) < (progress / distance(uv, vec2(0.0)));\n" +
                "  return nextImage ? getToColor(uv) : getFromColor(uv);\n" +
                "}\n");
    }
}
