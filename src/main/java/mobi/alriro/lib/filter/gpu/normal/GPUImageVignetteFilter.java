/*
 * Multiplies the colour by smoothstep(0.75, 0.3, d), where d is the distance from the centre, and
 * leaves alpha unchanged.
 */
package mobi.alriro.lib.filter.gpu.normal;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Darkens the corners of the picture.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    /**
     * Where d is 0.3 or less the colour is kept; where it is 0.75 or more the colour is black. A
     * corner, with d about 0.707, gets a factor of about 0.025.
     */
    private static final String VIGNETTE_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float d = distance(textureCoordinate, vec2(0.5, 0.5));\n" +
            "    gl_FragColor = vec4(c.rgb * smoothstep(0.75, 0.3, d), c.a);\n" +
            "}";

    public GPUImageVignetteFilter() {
        super(NO_FILTER_VERTEX_SHADER, VIGNETTE_FRAGMENT_SHADER);
    }
}
