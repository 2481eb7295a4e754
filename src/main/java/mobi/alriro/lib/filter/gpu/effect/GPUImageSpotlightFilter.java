package mobi.alriro.lib.filter.gpu.effect;

import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Spotlight effect: the video is lit by the mask frame given as the second input (the frames of
 * the spotlight animation); outside the light the picture darkens.
 */
public class GPUImageSpotlightFilter extends GPUImageTwoInputFilter {
    public static final String SPOTLIGHT_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 light = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    lowp float lit = max(light.a * max(light.r, max(light.g, light.b)), 0.15);\n" +
            "    gl_FragColor = vec4(base.rgb * lit, base.a);\n" +
            "}";

    public GPUImageSpotlightFilter() {
        super(SPOTLIGHT_FRAGMENT_SHADER);
    }
}
