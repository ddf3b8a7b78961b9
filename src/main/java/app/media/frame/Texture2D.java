/*
 * Plain GL_TEXTURE_2D with RGBA storage of the given size and no initial pixels, used as a render
 * target; flush has nothing to push.
 */
package app.media.frame;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;

public class Texture2D extends BaseTexture {
    protected Texture2D(int width, int height) {
        super(width, height);
    }

    public boolean createTexture() {
        int[] textures = new int[1];

        GLES20.glGenTextures(1, textures, 0);

        textureId = textures[0];

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Null data allocates width x height RGBA storage without uploading anything, so the
        // contents are undefined until something is drawn into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Any filterMode set before createTexture applies to both magnification and minification;
        // both axes clamp at the edges.
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filterMode);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filterMode);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        ready = true;

        return true;
    }

    protected void flush() {
    }

    public void destroy() {
        ready = false;
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = -1;
        reset();
    }

}
