/*
 * Wraps an OpenGL framebuffer object whose colour target is a Texture2D, together with full-screen
 * quad and texture coordinate buffers. The GL texture and framebuffer are created lazily in bind,
 * so construction needs no GL context, but bind, clear and release must run where one is current.
 * release deletes both the framebuffer and the attached texture.
 */
package app.media.frame;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import mobi.alriro.lib.filter.gpu.util.Rotation;
import mobi.alriro.lib.filter.gpu.util.TextureRotationUtil;
import app.media.texture.BufferTexture;

public class GLFrameBuffer {
    /**
     * -1 means no GL framebuffer yet.
     */
    private int framebufferId = -1;
    private int width;
    private int height;
    private Texture2D texture;

    protected float[] transformMatrix = new float[16];
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;
    protected FloatBuffer rotatedTextureBuffer;

    protected float[] vertexCoords;
    protected float[] textureCoords;

    public GLFrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;

        texture = new BufferTexture(width, height);
        initBuffers();
    }

    private void createFramebuffer() {
        int[] framebuffers = new int[1];

        GLES20.glGenFramebuffers(1, framebuffers, 0);

        framebufferId = framebuffers[0];
    }

    private void initBuffers() {
        Matrix.setIdentityM(transformMatrix, 0);

        // Full-screen quad in clip space, ordered bottom-left, bottom-right, top-left, top-right.
        vertexCoords = new float[]{
                -1.0f, -1.0f,   // 0 bottom left
                1.0f, -1.0f,   // 1 bottom right
                -1.0f, 1.0f,   // 2 top left
                1.0f, 1.0f,   // 3 top right
        };

        // Paired with the vertices above, these swap the vertical axis: vertex bottom-left maps to
        // (0,1) and top-left maps to (0,0).
        textureCoords = new float[]{
                0.0f, 1.0f,     // 0 top left
                1.0f, 1.0f,     // 1 top right
                0.0f, 0.0f,     // 2 bottom left
                1.0f, 0.0f      // 3 bottom right
        };

        // Direct native-order buffer with 4 bytes per float, as GL attribute pointers need; the
        // position is rewound to 0 so readers start at the first coordinate.
        vertexBuffer = ByteBuffer
                .allocateDirect(vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        vertexBuffer.put(vertexCoords).position(0);

        textureBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureBuffer.put(textureCoords).position(0);

        float[] textureCords = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
        rotatedTextureBuffer = ByteBuffer.allocateDirect(textureCords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        rotatedTextureBuffer.put(textureCords).position(0);
    }

    public Texture2D getTexture() {
        return texture;
    }

    public FloatBuffer getRotatedTextureBuffer() {
        return rotatedTextureBuffer;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    /**
     * Creates the texture and framebuffer on first use, binds the framebuffer, attaches the
     * texture as colour attachment 0, and enables alpha blending, which stays on after the call.
     */
    public void bind() {
        if (!texture.isReady()) {
            texture.createTexture();
        }

        if (framebufferId == -1) {
            createFramebuffer();
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture.getTextureId(), 0);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Binds first so the clear hits this buffer, then fills it with transparent black.
     */
    public void clear() {
        bind();

        GLES20.glClearColor(0, 0, 0, 0);

        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void release() {
        GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
        framebufferId = -1;
        if (texture != null) {
            texture.destroy();
        }
    }

    /**
     * A null texture, or one whose size differs from this buffer's, is ignored and the current
     * texture is kept.
     */
    public void setTexture(Texture2D texture) {
        if (texture == null || texture.getWidth() != width || texture.getHeight() != height) return;
        this.texture = texture;
    }

    /**
     * Adopts the given texture and its size; bind still creates the framebuffer object lazily.
     */
    public GLFrameBuffer(Texture2D texture) {
        width = texture.getWidth();
        height = texture.getHeight();

        this.texture = texture;
        initBuffers();
    }
}
