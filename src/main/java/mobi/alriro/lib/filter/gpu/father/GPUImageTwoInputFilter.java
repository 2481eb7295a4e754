/*
 * Adds a second input texture on unit 3 to a filter. setBitmap queues an upload of a bitmap into a
 * texture this class owns, while setSecondTexture points at a texture owned elsewhere; ownTexture2
 * records which, so only owned textures are deleted on replacement or destroy. Before each draw,
 * onDrawArraysPre binds that texture and feeds the coordinate buffer made by setRotation to
 * inputTextureCoordinate2. The attribute and uniform locations exist only after onInit.
 */
package mobi.alriro.lib.filter.gpu.father;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import mobi.alriro.lib.filter.gpu.util.OpenGlUtils;
import mobi.alriro.lib.filter.gpu.util.Rotation;
import mobi.alriro.lib.filter.gpu.util.TextureRotationUtil;

/**
 * A filter with a second input texture (inputImageTexture2), given as a bitmap or as a texture id.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    public static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    private int filterSecondTextureCoordinateAttribute;
    private int filterInputTextureUniform2;
    protected int filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    private ByteBuffer texture2CoordinatesBuffer;
    private Bitmap bitmap;
    /**
     * True when filterSourceTexture2 was made here from a bitmap (and is deleted here).
     */
    private boolean ownTexture2;

    public GPUImageTwoInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Set here so texture2CoordinatesBuffer is never null when onDrawArraysPre reads it.
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();
        filterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        filterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Queues the upload again once the program exists. A repeated upload reuses the owned
        // texture id rather than making a new one.
        if (bitmap != null && !bitmap.isRecycled()) {
            setBitmap(bitmap);
        }
    }

    /**
     * Sets the second input from a bitmap; it is uploaded on the next draw.
     */
    public void setBitmap(final Bitmap bitmap) {
        // A recycled bitmap is ignored. Null clears the field but leaves the current texture in
        // place.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        this.bitmap = bitmap;
        if (this.bitmap == null) {
            return;
        }
        runOnDraw(new Runnable() {
            public void run() {
                // Checked again at draw time, because recycleBitmap may recycle the bitmap between
                // this call and the queued upload.
                if (bitmap.isRecycled()) {
                    return;
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                // Reuses an owned texture id; a borrowed id is never overwritten, and a new
                // texture is made instead. If this upload is queued before a setSecondTexture
                // call, it runs later and switches the input back to an owned texture.
                if (ownTexture2 && filterSourceTexture2 != OpenGlUtils.NO_TEXTURE) {
                    filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, filterSourceTexture2, false);
                } else {
                    filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                }
                ownTexture2 = true;
            }
        });
    }

    /**
     * Sets the second input to a texture drawn elsewhere (e.g. the previous clip of a transition).
     */
    public void setSecondTexture(int textureId) {
        // Calls GL directly instead of queueing, so with an owned texture present this needs the
        // GL context current. The caller keeps ownership of textureId.
        if (ownTexture2 && filterSourceTexture2 != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
        }
        ownTexture2 = false;
        filterSourceTexture2 = textureId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ownTexture2 && filterSourceTexture2 != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
        }
        filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
        ownTexture2 = false;
    }

    @Override
    protected void onDrawArraysPre() {
        // Vertex attribute enable state belongs to the context, not the program, so it is set
        // again before each draw. Sampler value 3 matches GL_TEXTURE3.
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
        GLES20.glUniform1i(filterInputTextureUniform2, 3);

        texture2CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(filterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, texture2CoordinatesBuffer);
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        float[] buffer = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);

        // 32 bytes hold 8 floats: four corners, each with (s, t). The flip acts on the float view
        // only; onDrawArraysPre resets the position to 0 before use.
        ByteBuffer bBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        FloatBuffer fBuffer = bBuffer.asFloatBuffer();
        fBuffer.put(buffer);
        fBuffer.flip();

        texture2CoordinatesBuffer = bBuffer;
    }
}
