package mobi.alriro.lib.filter.gpu.transitions;

/**
 * Slide right: the incoming clip pushes in from the left.
 */
public class GPUImageWipeRightFilter extends GPUImageTransitionFilter {

    public GPUImageWipeRightFilter() {
        super("" +
"vec4 transition(vec2 uv) {\n" +
                "  return uv.x < progress ? getToColor(vec2(uv.x + 1.0 - progress, uv.y)) : getFromColor(vec2(uv.x - progress, uv.y));\n" +
                "}\n");
    }
}
