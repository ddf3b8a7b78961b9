/*
 * Holds a 4x4 matrix, starting as identity, and passes it to the base filter's setTransform at
 * construction, in updateTransform and again in onInitialized.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.opengl.Matrix;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageTransformFilter extends GPUImageFilter {
  private float[] mat;
  public GPUImageTransformFilter(){
    mat = new float[16];
    Matrix.setIdentityM(mat, 0);
    updateTransform();
  }

  public float[] getMat() {
    return mat;
  }

  /**
   * A replaced or edited array takes effect only after updateTransform or onInitialized.
   */
  public void setMat(float[] mat) {
    this.mat = mat;
  }

  public void updateTransform(){
    setTransform(mat);
  }

  @Override
  public void onInitialized() {
    super.onInitialized();
    setTransform(mat);
  }
}
