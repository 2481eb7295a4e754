package mobi.alriro.lib.filter.gpu.transitions;

/**
 * Slide down: the incoming clip pushes in from the top.
 */
public class GPUImageWipeDownFilter extends GPUImageTransitionFilter {

    public GPUImageWipeDownFilter() {
        super("" +
"vec4 transition(vec2 uv) {\n" +
                "  return uv.y > 1.0 - progress ? getToColor(vec2(uv.x, uv.y - 1.0 + progress)) : getFromColor(vec2(uv.x, uv.y + progress));\n" +
                "}\n");
    }
}
