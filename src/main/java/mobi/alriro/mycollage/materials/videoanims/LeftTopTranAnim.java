/*
 * Sets the crop to scale 0.85 and pans it diagonally over the crop's duration, X from about -0.075
 * to 0.075 and Y from about 0.075 to -0.075. For a source rotated exactly 90 or 270 the X range is
 * flipped, but Y is not.
 */
package mobi.alriro.mycollage.materials.videoanims;

import android.animation.ObjectAnimator;

public class LeftTopTranAnim extends AnimBuilder {

    @Override
    public void builder(CropAnimation videoTimeLine) {
        super.builder(videoTimeLine);

        videoTimeLine.setScaleCrop(0.85f);
        float startX = -0.07499999f;
        float endX = 0.07499999f;
        // Float equality: only exactly 90 or 270 count, so values like -90 or 450 keep the
        // unflipped range.
        if (cropAnimation.getSourceRotate() == 90f || cropAnimation.getSourceRotate() == 270f) {
            startX = -startX;
            endX = -endX;
        }
        ObjectAnimator TransTGBAnimator = ObjectAnimator.ofFloat(videoTimeLine, "translateXCrop", startX, endX);
        setAnimaror(TransTGBAnimator, videoTimeLine);
        ObjectAnimator TransTGBAnimatorY = ObjectAnimator.ofFloat(videoTimeLine, "translateYCrop", 0.07499999f, -0.07499999f);
        setAnimaror(TransTGBAnimatorY, videoTimeLine);
        animators.add(TransTGBAnimator);
        animators.add(TransTGBAnimatorY);

    }

}
