/*
 * Exit animation that moves scaleCrop from 1 to 0.85 over the crop's duration; pan values are left
 * as they were.
 */
package mobi.alriro.mycollage.materials.videoanims;

import android.animation.ObjectAnimator;

public class OutMinAnim extends AnimBuilder {

    @Override
    public void builder(CropAnimation animMaterial) {
        super.builder(animMaterial);
        //出场动画
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(animMaterial, "scaleCrop", 1f, 0.85f);
        setAnimaror(scaleAnimator,animMaterial);
        animators.add(scaleAnimator);


    }

}
