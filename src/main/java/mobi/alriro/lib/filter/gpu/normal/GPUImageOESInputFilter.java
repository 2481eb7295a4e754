/*
 * Samples an external OES texture, such as one filled through a SurfaceTexture, and writes its
 * colour unchanged. The fragment shader needs the extension directive and samplerExternalOES, and
 * getTextureTarget reports the external target for the input texture.
 */
package mobi.alriro.lib.filter.gpu.normal;

import android.opengl.GLES11Ext;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * First step of a video picture decoded by MediaCodec onto a SurfaceTexture: samples the external
 * (OES) texture.
 */
public class GPUImageOESInputFilter extends GPUImageFilter {
    private static final String OES_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    public GPUImageOESInputFilter() {
        super(NO_FILTER_VERTEX_SHADER, OES_FRAGMENT_SHADER);
    }

    @Override
    protected int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
