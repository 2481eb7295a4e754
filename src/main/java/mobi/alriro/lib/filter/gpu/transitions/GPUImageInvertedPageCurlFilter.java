package mobi.alriro.lib.filter.gpu.transitions;

/**
 * Page curl: the outgoing clip lifts off like a page from one corner.
 */
public class GPUImageInvertedPageCurlFilter extends GPUImageTransitionFilter {

    public GPUImageInvertedPageCurlFilter() {
        super("" +
"vec4 transition(vec2 uv) {\n" +
                "  float edge = progress * 1.6 - 0.3;\n" +
                "  float d = (uv.x + uv.y) * 0.5;\n" +
                "  if (d < edge - 0.05) return getToColor(uv);\n" +
                "  if (d < edge) return getFromColor(vec2(1.0) - uv) * 0.6;\n" +
                "  return getFromColor(uv);\n" +
                "}\n");
    }
}
