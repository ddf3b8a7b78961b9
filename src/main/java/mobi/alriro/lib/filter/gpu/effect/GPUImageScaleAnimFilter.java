/*
 * Zooms the frame in from 1x to 3.4x as time goes from 0 to 500, easing in and out. setTime seeks
 * an animator that is never started, and the animator's listener rebuilds the scale matrix and
 * hands it to setTransform.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;
import android.opengl.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageScaleAnimFilter extends GPUImageFilter implements FilterTimeChangeListener {

    private ValueAnimator valueAnimator;
    private float scale = 1.0f;
    private float[] mat = new float[16];

    public GPUImageScaleAnimFilter() {
        Matrix.setIdentityM(mat, 0);
        valueAnimator = ValueAnimator.ofFloat(1.0f, 3.4f);
        valueAnimator.setDuration(500L);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Skips rebuilding the matrix when the seek lands on the same scale.
                if (scale != value) {
                    scale = value;
                    Matrix.setIdentityM(mat, 0);
                    // Scales x and y only; z stays 1.
                    Matrix.scaleM(mat, 0, scale, scale, 1);
                    setTransform(mat);
                }
            }
        });
    }

    @Override
    public void onInitialized() {
        // Re-sends the current matrix once the filter is initialized.
        super.onInitialized();
        setTransform(mat);
    }

    @Override
    public void setTime(float time) {
        valueAnimator.setCurrentPlayTime((long) time);
    }
}
