/*
 * Sets the crop to scale 0.85 and pans along one axis: X from about 0.075 to -0.075 with Y held at
 * -0.075, or, for a source rotated exactly 90 or 270, Y from -0.075 to 0.075 with X held.
 */
package mobi.alriro.mycollage.materials.videoanims;

import android.animation.ObjectAnimator;

public class LeftTranAnim extends AnimBuilder {

    @Override
    public void builder(CropAnimation videoTimeLine) {
        super.builder(videoTimeLine);
        videoTimeLine.setScaleCrop(0.85f);
        ObjectAnimator transLeftAnima;
        // Exact float comparison, so only 90 and 270 switch to the Y axis.
        if (cropAnimation.getSourceRotate() != 90f && cropAnimation.getSourceRotate() != 270f) {
            videoTimeLine.setTranslateYCrop(-0.07499999f);
            transLeftAnima = ObjectAnimator.ofFloat(videoTimeLine, "translateXCrop", 0.07499999f, -0.07499999f);
        } else {
            videoTimeLine.setTranslateXCrop(-0.07499999f);
            transLeftAnima = ObjectAnimator.ofFloat(videoTimeLine, "translateYCrop", -0.07499999f, 0.07499999f);
        }

        setAnimaror(transLeftAnima, videoTimeLine);
        animators.add(transLeftAnima);
    }

}
