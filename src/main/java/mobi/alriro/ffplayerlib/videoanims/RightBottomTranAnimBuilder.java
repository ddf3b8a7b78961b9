/*
 * Pans a zoomed crop of a video part diagonally in the opposite direction. The excess scale is
 * negated, so both crop offsets start negative and animate back to 0 over the part's length.
 */
package mobi.alriro.ffplayerlib.videoanims;

import android.animation.ObjectAnimator;

import mobi.alriro.ffplayerlib.part.VideoPart;

public class RightBottomTranAnimBuilder extends VideoAnimBuilder {
    @Override
    public void builder(VideoPart videoPart) {
        float scale=(float) (1+0.05f*(videoPart.getLengthInTime()/1000d));
        videoPart.setScaleCrop(scale);
        float videoscale=videoPart.getVideoSource().getScale();
        // For example, a 4000 ms part gives scale 1.2 and tscale -0.2. X starts at -0.2 times the
        // source scale and Y starts at -0.2.
        float tscale=-(scale-1);
        ObjectAnimator oa=ObjectAnimator.ofFloat(videoPart,"translateXCrop",tscale*videoscale,0);
        setAnimaror(oa,videoPart);
        ObjectAnimator oay=ObjectAnimator.ofFloat(videoPart,"translateYCrop",tscale,0);
        setAnimaror(oay,videoPart);
        animators.add(oa);
        animators.add(oay);
    }

}
