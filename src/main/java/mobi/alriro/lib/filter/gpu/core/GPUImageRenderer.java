/*
 * Implements the GLSurfaceView callbacks. Surface creation initialises the current filter. A size
 * change sets the viewport and passes the size to the filter. Each frame first drains the
 * renderer's own task queue, then lets the filter draw the stored texture over the full-screen
 * quad with the current texture coordinates. setFilter, setImageBitmap and deleteImage only add
 * tasks to a lock-guarded queue, so their GL calls happen on the thread that runs onDrawFrame.
 */
package mobi.alriro.lib.filter.gpu.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.util.OpenGlUtils;
import mobi.alriro.lib.filter.gpu.util.Rotation;
import mobi.alriro.lib.filter.gpu.util.TextureRotationUtil;

/**
 * Draws one image texture through a filter over the whole surface. Image and filter changes are
 * queued and run on the GL thread at the next frame.
 */
public class GPUImageRenderer implements GLSurfaceView.Renderer {
    /**
     * Two coordinates per vertex in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right. Together they cover all of clip space.
     */
    static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private GPUImageFilter mFilter;
    private int mGLTextureId = OpenGlUtils.NO_TEXTURE;
    private final FloatBuffer mGLCubeBuffer;
    private FloatBuffer mGLTextureBuffer;
    private int mOutputWidth;
    private int mOutputHeight;
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<>();

    public GPUImageRenderer(final GPUImageFilter filter) {
        mFilter = filter;
        // Direct buffer in native byte order with 4 bytes per float, because glVertexAttribPointer
        // reads it as client memory.
        mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(CUBE).position(0);
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onSurfaceCreated(final GL10 unused, final EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        mFilter.init();
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(mFilter.getProgram());
        mFilter.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The lock is held while the tasks run, so another thread that queues work waits until the
        // drain ends. A task queued during the drain by the GL thread itself still runs in this
        // same frame.
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
        // Until an image is loaded, mGLTextureId is NO_TEXTURE and the filter draws without
        // binding a texture.
        mFilter.onDraw(mGLTextureId, mGLCubeBuffer, mGLTextureBuffer);
    }

    public void setFilter(final GPUImageFilter filter) {
        // The swap runs on the GL thread so destroy and init can touch the programs directly. The
        // old program is deleted, the new one is built, and it receives the last known output size
        // so a group filter can size its frame buffers.
        runOnDraw(() -> {
            final GPUImageFilter oldFilter = mFilter;
            mFilter = filter;
            if (oldFilter != null) {
                oldFilter.destroy();
            }
            mFilter.init();
            GLES20.glUseProgram(mFilter.getProgram());
            mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
        });
    }

    public void deleteImage() {
        runOnDraw(() -> {
            GLES20.glDeleteTextures(1, new int[]{mGLTextureId}, 0);
            mGLTextureId = OpenGlUtils.NO_TEXTURE;
        });
    }

    public void setImageBitmap(final Bitmap bitmap, final boolean recycle) {
        // A null bitmap is ignored, and the current texture stays in use.
        if (bitmap == null) {
            return;
        }
        // The current id and the recycle flag go to OpenGlUtils.loadTexture, and the id it returns
        // is drawn from then on.
        runOnDraw(() -> mGLTextureId = OpenGlUtils.loadTexture(bitmap, mGLTextureId, recycle));
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        // Unlike the other setters, this one is not queued: a new buffer replaces the field at
        // once instead of the old buffer being refilled.
        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        FloatBuffer buffer = ByteBuffer.allocateDirect(textureCords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(textureCords).position(0);
        mGLTextureBuffer = buffer;
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }
}
