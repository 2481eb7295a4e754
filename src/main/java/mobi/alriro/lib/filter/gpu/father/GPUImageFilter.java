/*
 * Compiles a vertex and fragment shader pair into one program and draws a textured full-screen
 * quad with it. init builds the program and looks up the shared attribute and uniform locations,
 * then lets subclasses finish setup. onDraw makes the program current, runs the uniform writes
 * queued by the set methods and draws four vertices as a triangle strip. The setters only queue a
 * task, which runs on the next onDraw with this program current.
 */
package mobi.alriro.lib.filter.gpu.father;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import mobi.alriro.lib.filter.gpu.util.OpenGlUtils;

/**
 * A GLSL program drawing one input texture onto the current framebuffer. Subclasses give their
 * fragment shader and set its uniforms; GPUImageRenderer and GPUImageFilterGroup drive init, size
 * and draw on the GL thread.
 */
public class GPUImageFilter {
    /**
     * Passes the quad's position through unchanged and hands its texture coordinate to the
     * fragment shader.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    /**
     * Copies the input texture unchanged.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Uniform writes waiting for this filter's next draw; guarded by synchronizing on the list.
     */
    private final LinkedList<Runnable> runOnDraw;
    private final String vertexShader;
    private final String fragmentShader;
    protected int glProgId;
    protected int glAttribPosition;
    protected int glUniformTexture;
    protected int glAttribTextureCoordinate;
    protected int outputWidth;
    protected int outputHeight;
    protected boolean isInitialized;
    /**
     * Play time (ms) handed to time-driven filters.
     */
    protected long time;
    /**
     * Above 0 the filter is in use by someone else (a running transition) and destroy() keeps it.
     */
    protected int saveState;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(final String vertexShader, final String fragmentShader) {
        runOnDraw = new LinkedList<>();
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    private void init0() {
        onInit();
        onInitialized();
    }

    /**
     * Runs onInit and then onInitialized, and is final so that order holds. A subclass's onInit
     * must call super first, because getProgram returns 0 until the program is built.
     */
    public final void init() {
        init0();
    }

    public void onInit() {
        glProgId = OpenGlUtils.loadProgram(vertexShader, fragmentShader);
        glAttribPosition = GLES20.glGetAttribLocation(glProgId, "position");
        glUniformTexture = GLES20.glGetUniformLocation(glProgId, "inputImageTexture");
        glAttribTextureCoordinate = GLES20.glGetAttribLocation(glProgId, "inputTextureCoordinate");
        isInitialized = true;
    }

    public void onInitialized() {
    }

    public final void destroy() {
        // A filter still marked in use keeps its program. It is deleted only by a later destroy
        // call, after its saveState is back at 0.
        if (saveState > 0) {
            return;
        }
        isInitialized = false;
        GLES20.glDeleteProgram(glProgId);
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(final int width, final int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        // The program is made current before the queue runs, because glUniform calls write into
        // the current program.
        GLES20.glUseProgram(glProgId);
        runPendingOnDrawTasks();
        // Queued writes still run for a filter that is not initialised; only the draw itself is
        // skipped.
        if (!isInitialized) {
            return;
        }

        // Buffers are shared between filters and GL reads from the current position, so the
        // position is reset each time.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(glAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(glAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(glAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(glAttribTextureCoordinate);
        // With NO_TEXTURE nothing is bound, and texture unit 0 keeps whatever was bound before.
        if (textureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(getTextureTarget(), textureId);
            GLES20.glUniform1i(glUniformTexture, 0);
        }
        // Hook that runs with the program current and the attributes set, just before the draw.
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(glAttribPosition);
        GLES20.glDisableVertexAttribArray(glAttribTextureCoordinate);
        // Unbinds from the same target the input was bound to, which subclasses may change through
        // getTextureTarget.
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    /**
     * Texture target of the input: GL_TEXTURE_2D, or the external OES target for decoder frames.
     */
    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    protected void onDrawArraysPre() {
    }

    protected void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getProgram() {
        return glProgId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setSaveState(int saveState) {
        this.saveState = saveState;
    }

    public int getSaveState() {
        return saveState;
    }

    /**
     * Location and value are captured at call time, and the write happens on the GL thread during
     * the next onDraw.
     */
    protected void setInteger(final int location, final int intValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1i(location, intValue);
            }
        });
    }

    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    protected void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The array is wrapped when the task runs, not copied, so changes made to it
                // before the draw are what gets sent.
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatVec4(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setPoint(final int location, final PointF point) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, new float[]{point.x, point.y}, 0);
            }
        });
    }

    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
            }
        });
    }

    /**
     * Tasks run in the order they were queued, so the last write to a location before a draw is
     * the one that sticks.
     */
    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }
}
