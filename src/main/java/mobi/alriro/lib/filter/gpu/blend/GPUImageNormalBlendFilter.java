/*
 * Composes the second input over the first, pixel by pixel. Each overlay colour channel is taken
 * as it is, and the base channel is added to it weighted by the base alpha and by one minus the
 * overlay alpha.
 */
package mobi.alriro.lib.filter.gpu.blend;

import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Draws the second input (an overlay with alpha) over the first: normal alpha blending.
 */
public class GPUImageNormalBlendFilter extends GPUImageTwoInputFilter {
    /**
     * An overlay pixel with alpha 1 hides the base completely. A fully transparent, black overlay
     * pixel leaves the base colour times the base alpha.
     */
    public static final String NORMAL_BLEND_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 c2 = texture2D(inputImageTexture, textureCoordinate);\n" +
            "\t lowp vec4 c1 = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "     \n" +
            "     lowp vec4 outputColor;\n" +
            "     \n" +
            "     outputColor.r = c1.r + c2.r * c2.a * (1.0 - c1.a);\n" +
            "     outputColor.g = c1.g + c2.g * c2.a * (1.0 - c1.a);\n" +
            "     outputColor.b = c1.b + c2.b * c2.a * (1.0 - c1.a);\n" +
            "     outputColor.a = c1.a + c2.a * (1.0 - c1.a);\n" +
            "     \n" +
            "     gl_FragColor = outputColor;\n" +
            " }";

    public GPUImageNormalBlendFilter() {
        super(NORMAL_BLEND_FRAGMENT_SHADER);
    }
}
