/*
 * Adds a second image source to a GPUImageFilter. A bitmap given to setBitmap is kept in a field
 * and queued with runOnDraw, then uploaded into a texture on unit 3. Each draw binds that texture
 * and feeds the quad a second coordinate stream from texture2CoordinatesBuffer. The constructors
 * build that buffer, onInit resolves the attribute and sampler locations, onInitialized re-queues
 * a kept bitmap, and onDrawArraysPre wires everything up before the draw call.
 */
package mobi.alriro.lib.filter.gpu.father;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import mobi.alriro.lib.filter.gpu.util.OpenGlUtils;
import mobi.alriro.lib.filter.gpu.util.Rotation;
import mobi.alriro.lib.filter.gpu.util.TextureRotationUtil;

/**
 * A filter with a second input: a bitmap (setBitmap) uploaded to texture unit 3 and sampled as
 * inputImageTexture2 through inputTextureCoordinate2 / textureCoordinate2.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "uniform mat4 transformMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    /**
     * Attribute and sampler locations looked up in onInit from the linked program; onDrawArraysPre
     * uses both on every draw.
     */
    protected int filterSecondTextureCoordinateAttribute;
    protected int filterInputTextureUniform2;
    /**
     * Id of the second texture. It is NO_TEXTURE until the first queued upload creates one, and
     * again after onDestroy.
     */
    protected int filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    private FloatBuffer texture2CoordinatesBuffer;
    private Bitmap bitmap;

    public GPUImageTwoInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Builds texture2CoordinatesBuffer now, so onDrawArraysPre has coordinates to point at
        // even if setRotation is never called again.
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
        // Re-queues the upload of a bitmap kept from an earlier setBitmap, such as one set before
        // the program existed or before onDestroy freed the texture.
        if (bitmap != null && !bitmap.isRecycled()) {
            setBitmap(bitmap);
        }
    }

    /**
     * The bitmap is uploaded on the next draw; it is kept (see getTextureBitmap) and not recycled.
     */
    public void setBitmap(final Bitmap bitmap) {
        // A recycled bitmap is ignored and the previous one stays. Null clears the field but
        // queues nothing, so an already uploaded texture keeps being drawn.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        this.bitmap = bitmap;
        if (this.bitmap == null) {
            return;
        }
        runOnDraw(() -> {
            // Checked again on the draw side because recycleBitmap may run between queueing and
            // drawing.
            if (bitmap.isRecycled()) {
                return;
            }
            // loadTexture binds to whichever unit is active, so unit 3, the one onDrawArraysPre
            // samples, is made active first. The first upload creates the texture; later ones
            // write into it from its origin instead of allocating a new one.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, filterSourceTexture2, false);
        });
    }

    public Bitmap getTextureBitmap() {
        return bitmap;
    }

    /**
     * Frees the bitmap and drops the reference; the GL texture already uploaded is left as it is.
     */
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting to NO_TEXTURE makes the next upload after re-initialisation create a fresh
        // texture rather than write into the deleted id.
        GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
        filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
        // The sampler takes the unit index 3, matching GL_TEXTURE3 made active above.
        GLES20.glUniform1i(filterInputTextureUniform2, 3);
        ((Buffer) texture2CoordinatesBuffer).position(0);
        // The buffer is rewound first because glVertexAttribPointer reads from its current
        // position; 2 floats per vertex, tightly packed (stride 0).
        GLES20.glVertexAttribPointer(filterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT,
                false, 0, texture2CoordinatesBuffer);
    }

    /**
     * Orientation of the second input's coordinates.
     */
    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        float[] buffer = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 32 bytes hold the 8 floats (4 vertices x 2); after flip the position is 0 and the limit
        // 8. The new buffer is used from the next draw.
        FloatBuffer fBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fBuffer.put(buffer);
        ((Buffer) fBuffer).flip();
        texture2CoordinatesBuffer = fBuffer;
    }
}
