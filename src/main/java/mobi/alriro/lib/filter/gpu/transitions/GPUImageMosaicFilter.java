package mobi.alriro.lib.filter.gpu.transitions;

/**
 * Mosaic: the picture breaks into growing squares, then the incoming clip sharpens out of them.
 */
public class GPUImageMosaicFilter extends GPUImageTransitionFilter {

    public GPUImageMosaicFilter() {
        super("" +
"vec4 transition(vec2 uv) {\n" +
                "  float size = 0.002 + 0.1 * sin(progress * 3.14159265);\n" +
                "  vec2 p = size > 0.0 ? (floor(uv / size) + 0.5) * size : uv;\n" +
                "  return mix(getFromColor(p), getToColor(p), step(0.5, progress));\n" +
                "}\n");
    }
}
