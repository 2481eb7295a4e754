package mobi.alriro.lib.filter.gpu.transitions;

/**
 * Slide up: the incoming clip pushes in from the bottom.
 */
public class GPUImageWipeUpFilter extends GPUImageTransitionFilter {

    public GPUImageWipeUpFilter() {
        super("" +
"vec4 transition(vec2 uv) {\n" +
                "  return uv.y < progress ? getToColor(vec2(uv.x, uv.y + 1.0 - progress)) : getFromColor(vec2(uv.x, uv.y - progress));\n" +
                "}\n");
    }
}
