/*
 * Draws the input unchanged through a vertex shader that multiplies each quad corner by
 * transformMatrix. Texture coordinates are not transformed, so the picture moves with the quad.
 * The matrix is kept in a field and sent again in onInitialized, because the uniform location
 * exists only after onInit.
 */
package mobi.alriro.lib.filter.gpu.normal;

import android.opengl.GLES20;
import android.opengl.Matrix;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Draws the input unchanged, moved by a 4x4 transform matrix (identity by default).
 */
public class GPUImageNoFilter extends GPUImageFilter {
    /**
     * The w component is forced to 1.0 before the multiply. Example: a matrix scaled by 0.5 in x
     * and y draws the picture at half size, centred.
     */
    public static final String TRANSFORM_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 transformMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    private int transformMatrixUniform;
    private float[] transform;

    public GPUImageNoFilter() {
        super(TRANSFORM_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
        transform = new float[16];
        Matrix.setIdentityM(transform, 0);
    }

    @Override
    public void onInit() {
        super.onInit();
        transformMatrixUniform = GLES20.glGetUniformLocation(getProgram(), "transformMatrix");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setTransform(transform);
    }

    /**
     * @param transform column-major 4x4 matrix applied to the quad
     */
    public void setTransform(float[] transform) {
        // Keeps the caller's array, not a copy.
        this.transform = transform;
        setUniformMatrix4f(transformMatrixUniform, transform);
    }

    public float[] getTransform() {
        return transform;
    }
}
