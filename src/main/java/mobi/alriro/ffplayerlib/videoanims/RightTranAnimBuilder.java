/*
 * Pans a zoomed crop of a video part horizontally, mirroring the left pan. The excess scale is
 * negated for X, while Y stays at half the positive excess.
 */
package mobi.alriro.ffplayerlib.videoanims;

import android.animation.ObjectAnimator;

import mobi.alriro.ffplayerlib.part.VideoPart;

public class RightTranAnimBuilder extends VideoAnimBuilder {
    @Override
    public void builder(VideoPart videoPart) {
        float scale=(float) (1+0.05f*(videoPart.getLengthInTime()/1000d));
        videoPart.setScaleCrop(scale);
        float videoscale=videoPart.getVideoSource().getScale();
        float tscale=-(scale-1);
        // Because tscale is negative, -tscale/2 is positive. A scale of 1.2 gives 0.1, the same
        // centred Y as the left pan.
        videoPart.setTranslateYCrop(-tscale/2);
        ObjectAnimator oa=ObjectAnimator.ofFloat(videoPart,"translateXCrop",tscale*videoscale,0);
        setAnimaror(oa,videoPart);
        animators.add(oa);
    }

}
