/*
 * Uploads a Bitmap into a GL texture on demand: setBitmap clears readiness, and the next
 * updateFrame uploads the bitmap through createTexture and flags the frame as updated.
 */
package app.media.frame;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.util.OpenGlUtils;

public class BitmapTexture extends BaseTexture {
    protected String bitmapName;
    protected Bitmap bitmap;

    protected BitmapTexture(int width, int height) {
        super(width, height);
    }

    /**
     * A null or recycled bitmap leaves ready false and returns false, so later updateFrame calls
     * try again.
     */
    public boolean createTexture() {
        if (bitmap == null || bitmap.isRecycled()) {
            ready = false;
            return false;
        }

        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = null;
            return false;
        }

        textureId = OpenGlUtils.loadTexture(bitmap, textureId, false, filterMode);

        ready = true;

        return true;
    }

    protected void flush() {
    }

    public void destroy() {
        ready = false;
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = -1;
        bitmap = null;
        reset();
    }

    @Override
    public void updateFrame() {
        boolean created = !isReady() && createTexture();

        flush();

        // Timestamp 0 with lastTimestamp -1 makes isUpdated true right after an upload.
        if (created) {
            timestamp = 0;
            lastTimestamp = timestamp - 1;
        } else {
            lastTimestamp = timestamp;
        }
    }

    public void setBitmap(Bitmap bitmap, String name) {
        this.bitmap = bitmap;
        bitmapName = name;
        ready = false;
    }

}
