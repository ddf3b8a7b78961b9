/*
 * Pans a zoomed crop of a video part diagonally. The crop scale grows by 5% per second of length,
 * and both crop offsets animate from that excess back to 0 over the part's length.
 */
package mobi.alriro.ffplayerlib.videoanims;

import android.animation.ObjectAnimator;

import mobi.alriro.ffplayerlib.part.VideoPart;

public class LeftTopTranAnimBuilder extends VideoAnimBuilder {
    @Override
    public void builder(VideoPart videoPart) {
        // For example, a 4000 ms part gives scale 1.2 and tscale 0.2. X starts at 0.2 times the
        // source scale and Y starts at 0.2.
        float scale=(float) (1+0.05f*(videoPart.getLengthInTime()/1000d));
        videoPart.setScaleCrop(scale);
        float videoscale=videoPart.getVideoSource().getScale();
        float tscale=scale-1;
        ObjectAnimator oa=ObjectAnimator.ofFloat(videoPart,"translateXCrop",tscale*videoscale,0);
        setAnimaror(oa,videoPart);
        ObjectAnimator oay=ObjectAnimator.ofFloat(videoPart,"translateYCrop",tscale,0);
        setAnimaror(oay,videoPart);
        animators.add(oa);
        animators.add(oay);
    }

}
