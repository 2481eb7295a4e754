/*
 * Supplies the directional-warp body of transition(); GPUImageTransitionFilter adds the shared
 * uniforms and main() around it.
 */
package mobi.alriro.lib.filter.gpu.transitions;

/**
 * Directional warp: a soft diagonal edge sweeps the incoming clip in.
 */
public class GPUImageDirectionalwarpFilter extends GPUImageTransitionFilter {

    public GPUImageDirectionalwarpFilter() {
        // v reduces to (-0.5, 0.5) and d to 0, so at progress 0 the edge term is at least 0
        // everywhere (m = 0, outgoing clip only) and at progress 1 it is at most -0.1 (m = 1,
        // incoming clip only).
        super("" +
"vec4 transition(vec2 uv) {\n" +
                "  vec2 v = normalize(vec2(-1.0, 1.0));\n" +
                "  v /= abs(v.x) + abs(v.y);\n" +
                "  float d = v.x * 0.5 + v.y * 0.5;\n" +
                "  float m = 1.0 - smoothstep(-0.1, 0.0, v.x * uv.x + v.y * uv.y - (d - 0.5 + progress * 1.1));\n" +
                "  return mix(getFromColor((uv - 0.5) * (1.0 - m) + 0.5), getToColor((uv - 0.5) * m + 0.5), m);\n" +
                "}\n");
    }
}
