/*
 * Base for the video crop animations. A subclass's builder stores a CropAnimation, sets its fixed
 * values and fills animators with ObjectAnimators on its properties. setAnimaror sizes each
 * animator from the crop's duration. setCurrentPlayTime then seeks every animator to the given
 * time, which drives the crop's setters, and calls update to rebuild its matrix.
 */
package mobi.alriro.mycollage.materials.videoanims;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;

public abstract class AnimBuilder {

    /**
     * Maps each listed type to its builder; any other type gives null, so callers must check, and
     * NoAnim is never returned here.
     */
    public static AnimBuilder CreateAnimBuilderByType(VideoAnimBuilderType type) {
        switch (type) {
            case LEFT:
                return new LeftTranAnim();
            case RIGHT:
                return new RightTranAnim();
            case LEFT_TOP:
                return new LeftTopTranAnim();
            case RIGHT_BOTTOM:
                return new RightBottomTranAnim();
            case ZOOM_BIG:
                return new ZoomBigAnim();
            case ZOOM_MIN:
                return new ZoomMinAnim();
            case OUT_MIN:
                return new OutMinAnim();//退出动画
            default:
                return null;
        }
    }

    protected List<ValueAnimator> animators = new ArrayList<>();
    protected CropAnimation cropAnimation;

    /**
     * Subclasses call this first, since they read cropAnimation right after.
     */
    public void builder(CropAnimation animMaterial) {
        cropAnimation = animMaterial;
    }

    /**
     * Leaves the animator's own defaults when the crop duration is 0 or less, so the crop's
     * setDuration must run before builder.
     */
    protected void setAnimaror(ValueAnimator animator, CropAnimation animMaterial) {
        double duration = animMaterial.getDuration();
        if (duration > 0) {
            animator.setDuration((long) duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(0);
        }
    }

    /**
     * Time is measured from each animator's start delay, and an animator whose delay isn't reached
     * yet keeps its current value.
     */
    public synchronized void setCurrentPlayTime(long currentPlayTime) {
        if (animators != null) {
            try {
                for (ValueAnimator animator : animators) {
                    if (currentPlayTime >= animator.getStartDelay()) {
                        animator.setCurrentPlayTime(currentPlayTime - animator.getStartDelay());
                    }
                }
            } catch (Exception e) {
                // A failing animator ends the loop early, but update below still runs with
                // whatever values were already set.
                e.printStackTrace();
            }
            if (cropAnimation != null) {
                cropAnimation.update();
            }
        }
    }
}
