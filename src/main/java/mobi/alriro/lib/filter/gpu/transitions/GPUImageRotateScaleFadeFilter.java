/*
 * Supplies a transition() that spins and shrinks the outgoing clip over black while cross-fading
 * to the incoming one.
 */
package mobi.alriro.lib.filter.gpu.transitions;

/**
 * The outgoing clip turns and shrinks while fading into the incoming one.
 */
public class GPUImageRotateScaleFadeFilter extends GPUImageTransitionFilter {

    public GPUImageRotateScaleFadeFilter() {
        // At progress 0.5, a is π and s is 2, so the outgoing clip is half a turn round and
        // sampled twice as far from centre, which draws it at half size; the 0.01 floor caps s at
        // 100.
        super("" +
"vec4 transition(vec2 uv) {\n" +
                "  vec2 d = uv - 0.5;\n" +
                "  float a = progress * 6.28318531;\n" +
                "  float s = 1.0 / max(1.0 - progress, 0.01);\n" +
                "  d = mat2(cos(a), -sin(a), sin(a), cos(a)) * d * s;\n" +
                "  vec2 p = d + 0.5;\n" +
                "  vec4 from = (p.x < 0.0 || p.x > 1.0 || p.y < 0.0 || p.y > 1.0) ? vec4(0.0, 0.0, 0.0, 1.0) : getFromColor(p);\n" +
                "  return mix(from, getToColor(uv), progress);\n" +
                "}\n");
    }
}
