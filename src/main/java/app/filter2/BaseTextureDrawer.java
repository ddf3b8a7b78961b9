/*
 * Holds the GL state for drawing one textured quad: vertices from a VertexShape, texture
 * coordinates from a crop, the model, view, projection and texture matrices, and a filter made by
 * the subclass. The constructor sets up geometry and matrices, init creates the filter and the
 * direct vertex and texture buffers, and process advances the filter. setAspect and setModelMatrix
 * recompute mvpMatrix as projection * view * model.
 */
package app.filter2;

import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.graphics.utils.CropTexture;
import biz.renvania.ffplayerlibx.graphics.utils.RectShape2;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import app.media.frame.BaseTexture;

/**
 *  基础纹理绘制器：管理滤镜、变换矩阵、顶点缓冲以及纹理的宽度和高度
 */
public abstract class BaseTextureDrawer {
    /**
     * Two floats per corner for four corners; each instance copies it, so the shared array is
     * never written.
     */
    protected static final float[] TEXTURE_COORDS = new float[]{
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };
    /**
     * Shape whose vertices reset() restores.
     */
    protected static final VertexShape DEFAULT_SIZE = new RectShape2(1000, 1000);
    protected float aspect = 1;
    protected float[] modelMatrix = new float[16];
    protected float[] viewMatrix = new float[16];
    protected float[] projectionMatrix = new float[16];
    protected float[] mvpMatrix = new float[16];
    protected float[] textureMatrix = new float[16];
    protected int stride = 4;
    protected int width, height;
    protected CropTexture source;
    protected BaseTexture filter;
    protected VertexShape size;
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;
    public float[] vertices;
    protected float[] texCoords;
    private boolean ready;

    /**
     * Subclass hook called from init with the stored width and height.
     */
    protected abstract BaseTexture createFilter(int width, int height);

    public BaseTexture getFilter() {
        return filter;
    }

    public float[] getModelMatrix() {
        return modelMatrix;
    }

    public float[] getMvpMatrix() {
        return mvpMatrix;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public CropTexture getSource() {
        return source;
    }

    public float[] getTextureMatrix() {
        return textureMatrix;
    }

    public FloatBuffer getTextureBuffer() {
        return textureBuffer;
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public int getStride() {
        return stride;
    }

    public VertexShape getSize() {
        return size;
    }

    public boolean isReady() {
        return ready;
    }

    public BaseTextureDrawer(VertexShape size, int width, int height) {
        this.size = size;
        this.vertices = this.size.getNormalizedVertices();
        texCoords = Arrays.copyOf(TEXTURE_COORDS, TEXTURE_COORDS.length);
        this.width = width;
        this.height = height;

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
        // Camera at z = 1 looking at the origin with +y up, so geometry at z = 0 lies one unit
        // away, on the near plane that updateProjection uses.
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.setIdentityM(textureMatrix, 0);
    }

    /**
     * process dereferences filter, so init must run first; it also allocates both buffers.
     */
    public void init() {
        this.filter = createFilter(this.width, this.height);
        createBuffers();
    }

    /**
     * GL vertex pointers need direct buffers in native byte order; position is reset to 0 so reads
     * begin at the first float.
     */
    private void createBuffers() {
        this.vertexBuffer = ByteBuffer.allocateDirect(this.vertices.length * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        this.vertexBuffer.put(this.vertices).position(0);
        this.textureBuffer = ByteBuffer.allocateDirect(this.texCoords.length * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        this.textureBuffer.put(this.texCoords).position(0);
    }

    /**
     * The wider axis keeps the range -1..1 and the other is divided by aspect: aspect 2 gives x
     * -1..1 and y -0.5..0.5, while aspect 0.5 gives x -0.5..0.5 and y -1..1.
     */
    protected void updateProjection() {
        Matrix.setIdentityM(this.projectionMatrix, 0);
        // frustumM throws when left equals right, as with aspect 0; the exception is printed and
        // the identity projection stays.
        try {
            float ratio = this.aspect;
            if (ratio >= 1.0f) {
                Matrix.frustumM(this.projectionMatrix, 0, -1.0f * 1.0f, 1.0f * 1.0f, -1.0f / ratio, 1.0f / ratio, 1.0f, 50.0f);
            } else {
                Matrix.frustumM(this.projectionMatrix, 0, -1.0f * ratio, 1.0f * ratio, -1.0f, 1.0f, 1.0f, 50.0f);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // mvp = projection * (view * model), so the model transform applies first.
        Matrix.setIdentityM(this.mvpMatrix, 0);
        float[] viewModel = new float[16];
        Matrix.multiplyMM(viewModel, 0, this.viewMatrix, 0, this.modelMatrix, 0);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, viewModel, 0);
    }

    /**
     * Destroys the filter, restores every matrix and rebuilds both buffers from the DEFAULT_SIZE
     * vertices and the full-texture coordinates.
     */
    public void reset() {
        if (this.filter != null) {
            this.filter.destroy();
        }
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.setIdentityM(this.viewMatrix, 0);
        Matrix.setIdentityM(this.projectionMatrix, 0);
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.setIdentityM(this.textureMatrix, 0);

        vertices = DEFAULT_SIZE.getNormalizedVertices();
        texCoords = Arrays.copyOf(TEXTURE_COORDS, TEXTURE_COORDS.length);
        createBuffers();
    }

    /**
     * Same matrix reset as reset(), without touching the filter or the buffers.
     */
    public void resetMatrices() {
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.setIdentityM(this.viewMatrix, 0);
        Matrix.setIdentityM(this.projectionMatrix, 0);
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.setIdentityM(this.textureMatrix, 0);
    }

    /**
     * A null crop is ignored. The texture matrix is replaced only when the crop supplies one,
     * otherwise the previous one stays, and the texture buffer is reallocated to the new
     * coordinate count.
     */
    public void setSource(CropTexture cropTexture) {
        if (cropTexture == null) return;
        this.source = cropTexture;
        this.texCoords = cropTexture.toGLTextureVertex();
        float[] matrix = cropTexture.getTextureCropMatrix();
        if (matrix != null) {
            this.textureMatrix = Arrays.copyOf(matrix, matrix.length);
        }
        this.textureBuffer = ByteBuffer.allocateDirect(this.texCoords.length * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        this.textureBuffer.put(this.texCoords).position(0);
    }

    /**
     * A null shape falls back to RectShape2(100, 100).
     */
    public void setSize(VertexShape vertexSize) {
        if (vertexSize == null) {
            vertexSize = new RectShape2(100, 100);
        }
        this.size = vertexSize;
        this.vertices = vertexSize.getNormalizedVertices();
        // An existing buffer is reused, so the new shape must fit its capacity or put throws
        // BufferOverflowException.
        if (this.vertexBuffer == null)
            this.vertexBuffer = ByteBuffer.allocateDirect(this.vertices.length * Float.BYTES)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        this.vertexBuffer.put(this.vertices).position(0);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setAspect(float aspect) {
        this.aspect = aspect;
        updateProjection();
    }

    /**
     * Keeps the caller's array, so later edits to it take effect at the next projection update.
     */
    public void setModelMatrix(float[] matrix) {
        this.modelMatrix = matrix;
        updateProjection();
    }

    public void process() {
        this.filter.updateFrame();
    }

}
