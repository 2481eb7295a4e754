package mobi.alriro.lib.filter.gpu.transitions;

/**
 * Slide left: the incoming clip pushes in from the right.
 */
public class GPUImageWipeLeftFilter extends GPUImageTransitionFilter {

    public GPUImageWipeLeftFilter() {
        super("" +
"vec4 transition(vec2 uv) {\n" +
                "  return uv.x > 1.0 - progress ? getToColor(vec2(uv.x - 1.0 + progress, uv.y)) : getFromColor(vec2(uv.x + progress, uv.y));\n" +
                "}\n");
    }
}
