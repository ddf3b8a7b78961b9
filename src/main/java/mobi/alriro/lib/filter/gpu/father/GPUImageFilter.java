/*
 * init runs onInit, which compiles the program and looks up its attribute and uniform locations,
 * then onInitialized, which replays the stored transform and strength. Subclasses extend both to
 * handle their own uniforms. Every uniform setter only adds a task to mRunOnDraw. onDraw makes
 * this program current before running those tasks, so each write lands in this filter's program on
 * the GL thread. onDraw then feeds two-component vertex and texture coordinates, binds the texture
 * to unit 0 and draws a four-vertex strip. destroy deletes the program, then calls onDestroy.
 */
package mobi.alriro.lib.filter.gpu.father;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import mobi.alriro.lib.filter.gpu.util.OpenGlUtils;

/**
 * Base of every GPU filter: builds its program from a vertex and a fragment shader, draws one
 * texture through it, and queues uniform writes until the next draw on the GL thread.
 * The vertex shader takes position, inputTextureCoordinate and transformMatrix; a fragment shader
 * that declares mixturePercent gets the filter's strength there (see setMix).
 */
public class GPUImageFilter {
    /**
     * transformMatrix multiplies each vertex, so the identity matrix leaves the quad filling clip
     * space. onDraw feeds only x and y of position, and z defaults to 0.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 transformMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    /**
     * Passes each texel through unchanged. Because it declares no mixturePercent, the lookup gives
     * -1 and the strength write is ignored by glUniform1f.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Tasks queued by the setters, guarded by the list's own monitor and run in insertion order at
     * the start of onDraw.
     */
    private final LinkedList<Runnable> mRunOnDraw;
    private final String mVertexShader;
    private final String mFragmentShader;
    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected boolean mIsInitialized;
    private int mGLUniformTransform;
    /**
     * -1 when the fragment shader has no mixturePercent uniform.
     */
    private int mGLUniformMix;
    /**
     * Kept so onInitialized can resend it to a newly built program.
     */
    private float[] transform;
    /**
     * Kept for the same reason; 1 means the full filter result.
     */
    private float mix = 1.0f;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mRunOnDraw = new LinkedList<>();
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        transform = new float[16];
        Matrix.setIdentityM(transform, 0);
    }

    /**
     * Final so the order stays fixed: locations are looked up first, then the flag is set, then
     * the uniform replays that need those locations are queued.
     */
    public final void init() {
        onInit();
        mIsInitialized = true;
        onInitialized();
    }

    public void onInit() {
        // The handles looked up below belong to this program only. Any name the shaders lack comes
        // back as -1.
        mGLProgId = OpenGlUtils.loadProgram(mVertexShader, mFragmentShader);
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
        mGLUniformTransform = GLES20.glGetUniformLocation(mGLProgId, "transformMatrix");
        mGLUniformMix = GLES20.glGetUniformLocation(mGLProgId, "mixturePercent");
        // Set here as well as in init, so the flag is already true while a subclass's onInit
        // continues after super.onInit().
        mIsInitialized = true;
    }

    /**
     * Sends the stored transform and strength to the new program.
     */
    public void onInitialized() {
        // Queued rather than sent: they run at the first onDraw, after glUseProgram.
        setUniformMatrix4f(mGLUniformTransform, transform);
        setFloat(mGLUniformMix, mix);
    }

    public final void destroy() {
        mIsInitialized = false;
        // The flag is cleared first, so any later onDraw returns before drawing.
        GLES20.glDeleteProgram(mGLProgId);
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(final int width, final int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        // Made current before the queue runs, because glUniform calls write to the current
        // program.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        // Queued writes still run while the filter is not initialised, but nothing is drawn.
        if (!mIsInitialized) {
            return;
        }

        ((Buffer) cubeBuffer).position(0);
        // Two floats per vertex with stride 0. The buffer position is reset just above because the
        // pointer is taken from the buffer's current position.
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // With NO_TEXTURE nothing is bound here, and the sampler uniform keeps its last value.
        if (textureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        // Lets subclasses bind extra textures or set uniforms directly just before the quad is
        // drawn.
        onDrawArraysPre();
        // Four vertices in a strip form two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // Leaves texture 0 bound on the active unit for whatever draws next.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected void onDrawArraysPre() {
    }

    /**
     * Runs the tasks while holding the lock. A task that queues another on the same thread sees
     * that task run in this same pass.
     */
    protected void runPendingOnDrawTasks() {
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    public int getProgram() {
        return mGLProgId;
    }

    public int getAttribPosition() {
        return mGLAttribPosition;
    }

    public int getAttribTextureCoordinate() {
        return mGLAttribTextureCoordinate;
    }

    public int getUniformTexture() {
        return mGLUniformTexture;
    }

    /**
     * Strength of the filter, 0..1 (1 by default), written to the mixturePercent uniform.
     */
    public void setMix(float mix) {
        this.mix = mix;
        // Queued, so the new value reaches the shader at the next draw. The field lets
        // onInitialized resend it after a rebuild.
        setFloat(mGLUniformMix, mix);
    }

    /**
     * A 4x4 column-major matrix for transformMatrix; identity until set.
     */
    public void setTransform(float[] transform) {
        // The caller's array itself is kept, and the queued write reads it when it runs. Changes
        // made to the array before the next draw are therefore what the shader gets.
        this.transform = transform;
        setUniformMatrix4f(mGLUniformTransform, transform);
    }

    /**
     * Each setter captures its arguments and defers the GL call. Arrays and points are read when
     * the task runs, not when it is queued.
     */
    protected void setInteger(final int location, final int intValue) {
        runOnDraw(() -> GLES20.glUniform1i(location, intValue));
    }

    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(() -> GLES20.glUniform1f(location, floatValue));
    }

    protected void setIntVec2(final int location, final int[] arrayValue) {
        runOnDraw(() -> GLES20.glUniform2iv(location, 1, arrayValue, 0));
    }

    protected void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(() -> GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue)));
    }

    protected void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(() -> GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue)));
    }

    protected void setFloatVec4(final int location, final float[] arrayValue) {
        runOnDraw(() -> GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue)));
    }

    protected void setFloatArray(final int location, final float[] arrayValue) {
        // The element count sent is the length of the array.
        runOnDraw(() -> GLES20.glUniform1fv(location, arrayValue.length, FloatBuffer.wrap(arrayValue)));
    }

    protected void setPoint(final int location, final PointF point) {
        runOnDraw(() -> GLES20.glUniform2fv(location, 1, new float[]{point.x, point.y}, 0));
    }

    protected void setUniformMatrix3f(final int location, final float[] matrix) {
        // Transpose is false, so matrices are read column-major, which is the only layout GLES 2.0
        // accepts.
        runOnDraw(() -> GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0));
    }

    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(() -> GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0));
    }

    /**
     * This queue is separate from the renderer's own; both are drained within one frame.
     */
    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }
}
