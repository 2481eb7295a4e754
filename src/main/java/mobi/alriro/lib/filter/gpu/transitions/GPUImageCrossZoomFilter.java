/*
 * A transition that averages 8 samples, taken along the line from each pixel to a point pulled
 * towards the centre, and mixes outgoing and incoming colours.
 */
package mobi.alriro.lib.filter.gpu.transitions;

/**
 * Cross zoom: the outgoing clip zooms in and blurs into the incoming one.
 */
public class GPUImageCrossZoomFilter extends GPUImageTransitionFilter {

    public GPUImageCrossZoomFilter() {
        // s is 1 at progress 0 and 1 and falls to 0.5 at 0.5. The colour switches between progress
        // 0.3 and 0.7.
        super("" +
"vec4 transition(vec2 uv) {\n" +
                "  float s = 1.0 - 0.5 * sin(progress * 3.14159265);\n" +
                "  vec2 c = (uv - 0.5) * s + 0.5;\n" +
                "  vec4 acc = vec4(0.0);\n" +
                "  for (int i = 0; i < 8; i++) {\n" +
                "    vec2 p = mix(uv, c, float(i) / 8.0);\n" +
                "    acc += mix(getFromColor(p), getToColor(p), smoothstep(0.3, 0.7, progress));\n" +
                "  }\n" +
                "  return acc / 8.0;\n" +
                "}\n");
    }
}
