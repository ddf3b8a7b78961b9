/*
 * Lets code draw with an Android Canvas into an external OES texture: a SurfaceTexture built on
 * the GL texture feeds a Surface, whose canvas is locked, drawn on and posted. The expected order
 * is lockCanvas, then notifyDraw so the listener paints, then updateFrame, whose flush posts the
 * canvas and latches it into the texture.
 */
package app.media.frame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import javax.microedition.khronos.opengles.GL10;

public class SurfaceCanvasTexture extends BaseTexture {
    /**
     * CLEAR transfer mode, so drawPaint with this paint erases the locked canvas to full
     * transparency.
     */
    private Paint paint;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private Canvas canvas;
    private OnDrawListener listener;
    private boolean canvasDirty;

    protected SurfaceCanvasTexture(int width, int height) {
        super(width, height);
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public boolean createTexture() {
        int[] textureIds = new int[1];

        GLES20.glGenTextures(1, textureIds, 0);

        textureId = textureIds[0];

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, filterMode);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, filterMode);

        surfaceTexture = new SurfaceTexture(textureId);

        // Sizes the Surface buffers to width x height so the locked canvas matches the texture.
        surfaceTexture.setDefaultBufferSize(width, height);

        surface = new Surface(surfaceTexture);

        ready = true;

        return true;
    }

    protected void flush() {
        // Does nothing unless a canvas has been locked since the last post; canvasDirty marks that
        // pending lock.
        if (surface == null || canvas == null || !canvasDirty) return;

        try {
            surface.unlockCanvasAndPost(canvas);

            // updateTexImage copies the newly posted buffer into the GL texture and needs the
            // owning GL context current on this thread.
            surfaceTexture.updateTexImage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        canvasDirty = false;
    }

    public void destroy() {
        ready = false;
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = -1;

        if (surface != null) {
            surface.release();
        }

        if (surfaceTexture != null) {
            surfaceTexture.release();
        }

        surface = null;
        surfaceTexture = null;

        reset();
    }

    public void notifyDraw() {
        // Skipped before createTexture, after release, or when no canvas has been locked.
        if (!isReady() || isReleased()) return;

        if (listener != null && canvas != null) {
            listener.onDraw(canvas);
        }
    }


    public interface OnDrawListener {
        void onDraw(Canvas canvas);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public boolean isCanvasDirty() {
        return canvasDirty;
    }

    public void lockCanvas() {
        if (surface == null) return;

        try {
            // Passing null locks the whole surface.
            canvas = surface.lockCanvas(null);
            canvasDirty = true;
            canvas.drawPaint(paint);
        } catch (Exception e) {
            e.printStackTrace();
            // If the lock itself failed with no earlier lock pending, the canvas is cleared so
            // flush and notifyDraw skip it; if only the erase failed, the canvas is kept so flush
            // still posts it.
            if (!canvasDirty) canvas = null;
        }
    }

    public void setOnDrawListener(OnDrawListener listener) {
        this.listener = listener;
    }

}
