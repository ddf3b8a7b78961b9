/*
 * Moves scaleCrop from 1 to 1.15 over the crop's duration; pan values are left untouched.
 */
package mobi.alriro.mycollage.materials.videoanims;

import android.animation.ObjectAnimator;

public class ZoomBigAnim extends AnimBuilder {

    @Override
    public void builder(CropAnimation videoTimeLine) {
        super.builder(videoTimeLine);

        ObjectAnimator outAlphaAnimator = ObjectAnimator.ofFloat(videoTimeLine, "scaleCrop", 1f, 1.15f);
        setAnimaror(outAlphaAnimator, videoTimeLine);
        animators.add(outAlphaAnimator);

    }

}
