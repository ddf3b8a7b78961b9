/*
 * Pans a zoomed crop of a video part horizontally. The crop scale grows by 5% per second of
 * length, Y is fixed at half the excess, and X animates from the excess to 0.
 */
package mobi.alriro.ffplayerlib.videoanims;

import android.animation.ObjectAnimator;

import mobi.alriro.ffplayerlib.part.VideoPart;

public class LeftTranAnimBuilder extends VideoAnimBuilder {
    @Override
    public void builder(VideoPart videoPart) {
        float scale=(float) (1+0.05f*(videoPart.getLengthInTime()/1000d));
        videoPart.setScaleCrop(scale);
        float videoscale=videoPart.getVideoSource().getScale();
        float tscale=scale-1;
        // Half the excess scale keeps the vertical crop offset centred, for example 0.1 when the
        // scale is 1.2.
        videoPart.setTranslateYCrop(tscale/2);
        ObjectAnimator oa=ObjectAnimator.ofFloat(videoPart,"translateXCrop",tscale*videoscale,0);
        setAnimaror(oa,videoPart);
        animators.add(oa);
    }

}
