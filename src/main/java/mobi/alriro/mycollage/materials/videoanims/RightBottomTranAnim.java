/*
 * Sets the crop to scale 0.85 and pans diagonally opposite to LeftTopTranAnim, X from about 0.075
 * to -0.075 and Y from about -0.075 to 0.075. For a source rotated exactly 90 or 270 only the X
 * range is flipped.
 */
package mobi.alriro.mycollage.materials.videoanims;

import android.animation.ObjectAnimator;

public class RightBottomTranAnim extends AnimBuilder {

    @Override
    public void builder(CropAnimation videoTimeLine) {
        super.builder(videoTimeLine);
        videoTimeLine.setScaleCrop(0.85f);

        float startX = 0.07499999f;
        float endX = -0.07499999f;
        if (cropAnimation.getSourceRotate() == 90f || cropAnimation.getSourceRotate() == 270f) {
            startX = -startX;
            endX = -endX;
        }
        ObjectAnimator TransBBTAnimator = ObjectAnimator.ofFloat(videoTimeLine, "translateXCrop", startX, endX);
        setAnimaror(TransBBTAnimator, videoTimeLine);
        ObjectAnimator TransBBTAnimatorY = ObjectAnimator.ofFloat(videoTimeLine, "translateYCrop", -0.07499999f, 0.07499999f);
        setAnimaror(TransBBTAnimatorY, videoTimeLine);
        animators.add(TransBBTAnimator);
        animators.add(TransBBTAnimatorY);

    }

}
