/*
 * Wraps one GL_TEXTURE_EXTERNAL_OES texture together with a SurfaceTexture attached to it, so a
 * producer can draw into the surface and the latest frame is latched into the texture.
 * createTexture builds both and marks the texture ready, flush latches a frame only when the base
 * class reports an update, and destroy deletes the GL name, releases the SurfaceTexture and clears
 * the state. pause and resume reset the base state before flipping the paused flag.
 */
package app.media.frame;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class OesTexture extends BaseTexture{


   private SurfaceTexture surfaceTexture = null;

   private boolean paused, updateBlocked;

   protected OesTexture(int w, int h) {
      super(w, h);
   }

   @Override
   public boolean createTexture() {
      int[] texture = new int[1];
      GLES20.glGenTextures(1, texture, 0);
      GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId = texture[0]);
      GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, filterMode);
      GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, filterMode);
      GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S,     GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T,     GLES20.GL_CLAMP_TO_EDGE);


      // The SurfaceTexture is bound to the texture name generated above, so it has to be created
      // after glGenTextures and on the thread whose GL context owns that name.
      surfaceTexture = new SurfaceTexture(textureId);

      ready = true;

      return true;
   }

   @Override
   public void release() {
      super.release();
   }

   @Override
   protected void flush() {

      if (!isReleased()){
         if (ready && surfaceTexture != null && !updateBlocked)
            if (isUpdated()) {

               {
                  try {
                     // updateTexImage latches the newest queued frame into the external texture;
                     // it must run on the GL thread, and any exception it throws is only printed,
                     // so a failed frame leaves the previous image and lets rendering continue.
                     surfaceTexture.updateTexImage();

                  }catch (Exception e){
                     e.printStackTrace();
                  }

               }
            }
      }
   }

   @Override
   public void destroy() {
      GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
      if (surfaceTexture != null)
         surfaceTexture.release();
      this.textureId = -1;

      this.surfaceTexture = null;

      ready = false;
      paused = false;

      reset();
   }

   public SurfaceTexture getSurfaceTexture() {
      return surfaceTexture;
   }

   public boolean isPaused() {
      return paused;
   }

   public void pause() {
      reset();
      paused = true;
   }

   public void resume() {
      reset();
      paused = false;
   }
}
