/*
 * Holds three GL_TEXTURE_2D luminance textures for the Y, U and V planes of a planar frame and
 * uploads them again from a FrameSource whenever flush sees an update. The constructor derives the
 * chroma plane size from stride and height and builds a horizontal scale matrix for sampling.
 * createTexture must run before flush does anything, since flush checks isReady, and destroy
 * deletes the three names. The source and the texture ids are read by flush and the getters, so
 * the shader side binds getYTexture, getUTexture and getVTexture.
 */
package app.media.frame;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class YuvTexture extends BaseTexture  {


    private FrameSource frameSource;

    /** The texture IDs for Y,U, and V. */
    private int yTextureId = -1, uTextureId = -1, vTextureId = -1;
    private float[] transformMatrix = new float[16];

    private int width, height, stride, chromaWidth, chromaHeight;

    protected YuvTexture(int stride, int width, int height) {
        // The base class gets the stride as its width, since the Y texture is uploaded stride
        // texels wide.
        super(stride, height);

        this.width = width;
        this.height = height;
        this.stride = stride;
        // Chroma planes are half size in both axes with integer division, so height 721 gives
        // chromaHeight 360.
        chromaWidth = stride / 2;
        chromaHeight = height / 2;
        // Worked example: width 1000 and stride 1024 give (24 * 2.0 + 1000) / 1000 = 1.048 as the
        // x scale, with y left at 1.
        Matrix.setIdentityM(transformMatrix, 0);
        // horizontal scale compensating for row padding between width and stride
        Matrix.scaleM(transformMatrix, 0, ((stride - width) * 2.0F + (float) width) / (float) width, 1, 1);
    }

    @Override
    public boolean createTexture() {

        // The three names go to Y, U and V in that order, matching the plane order flush expects.
        int[] texture = new int[3];
        GLES20.glGenTextures(3, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  yTextureId = texture[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filterMode);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filterMode);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,     GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,     GLES20.GL_CLAMP_TO_EDGE);


        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  uTextureId = texture[1]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filterMode);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filterMode);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,     GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,     GLES20.GL_CLAMP_TO_EDGE);



        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  vTextureId = texture[2]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filterMode);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filterMode);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,     GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,     GLES20.GL_CLAMP_TO_EDGE);

        ready = true;
        return true;
    }


    @Override
    protected void flush() {

        if (isReady() && !isReleased() && frameSource != null && isUpdated()) {
            byte[][]  data = frameSource.getPlanes();
            // Exactly three non-empty planes are required; anything else skips the upload and the
            // textures keep the previous frame.
            if (data != null && data.length == 3 && data[0] != null && data[0].length > 0 && data[1] != null && data[1].length > 0 && data[2] != null && data[2].length > 0) {

                try {
                    // ByteBuffer.wrap shares the arrays without copying, so the source must not
                    // change them while the upload runs.
                    uploadPlanes(ByteBuffer.wrap(data[0]), ByteBuffer.wrap(data[1]), ByteBuffer.wrap(data[2]));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void destroy() {

        ready = false;

        // Each id is reset to -1 after deletion, so a second destroy deletes nothing.
        if (yTextureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{yTextureId}, 0);
            this.yTextureId = -1;
        }

        if (uTextureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{uTextureId}, 0);
            this.uTextureId = -1;
        }

        if (vTextureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{vTextureId}, 0);
            this.vTextureId = -1;
        }
        reset();
    }

    /**
     * Returns the internal array itself, so a caller that changes it changes the matrix for every
     * later user.
     */
    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public int getUTexture() {
        return uTextureId;
    }

    public int getVTexture() {
        return vTextureId;
    }

    public int getYTexture() {
        return yTextureId;
    }
    protected void uploadPlanes(final Buffer data0, final Buffer data1, final Buffer data2) {




        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureId);
        // glTexImage2D reallocates each plane on every upload; with stride 1024 and height 720 the
        // Y buffer needs 737280 bytes and each chroma buffer 512 * 360 = 184320 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, stride, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTextureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, chromaWidth, chromaHeight, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data1);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTextureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, chromaWidth, chromaHeight, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data2);



    }

    public void setFrameSource(FrameSource frameSource) {
        this.frameSource = frameSource;
    }

    /**
     * Supplies the raw planes on demand; flush calls getPlanes once per update and expects them in
     * Y, U, V order.
     */
    public interface FrameSource{

        byte[][] getPlanes();
    }
}
