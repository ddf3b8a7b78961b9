/*
 * Moves scaleCrop from 0.85 up to 1 over the crop's duration; pan values are left untouched.
 */
package mobi.alriro.mycollage.materials.videoanims;

import android.animation.ObjectAnimator;

public class ZoomMinAnim extends AnimBuilder {

    @Override
    public void builder(CropAnimation videoTimeLine) {
        super.builder(videoTimeLine);
        ObjectAnimator outAlphaAnimator = ObjectAnimator.ofFloat(videoTimeLine, "scaleCrop", 0.85f, 1f);
        setAnimaror(outAlphaAnimator, videoTimeLine);
        animators.add(outAlphaAnimator);

    }

}
