/*
 * Animates each character with a skew. On entry it slides in from one width to the left,
 * decelerating, while its skew swings from 1 through 0 to -0.8 and then eases back to 0. On exit
 * it slides two widths to the right, accelerating, while skewing to 0.8. Each hook comes in a
 * CharAnim form and a CharStyle form with matching values. All timings come from animTime, which
 * reBuilderAnimation sets before it calls the superclass.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class SkewAnimText extends AnimText {

    /**
     * Base step in ms, 0 until reBuilderAnimation sets it; every duration and delay below is this
     * value, twice it or half of it.
     */
    private long animTime;

    @Override
    public long getStartAnimDuration() {
        // 1.5 × animTime, the moment skew2 ends: 500 gives 750, and an odd 333 gives 333 + 166 =
        // 499 through integer division.
        return animTime+ animTime/2;
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return animTime+animTime/2;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setOffsetx(0);
        charAnim.setSkew(0);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim, CharAnim.CharStyle defaultParams) {
        defaultParams.setOffsetX(0);
        defaultParams.setSkew(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setOffsetx(0);
        charAnim.setSkew(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim, CharAnim.CharStyle startParams) {
        startParams.setOffsetX(0);
        startParams.setSkew(0);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int index) {
        // ObjectAnimator looks up a setter from the name, so the lower-case x must match
        // CharAnim's setOffsetx; the CharStyle form uses offsetX to match setOffsetX.
        ObjectAnimator offset = ObjectAnimator.ofFloat(charAnim,"offsetx",0,width*2);
        offset.setDuration(animTime);
        offset.setInterpolator(new AccelerateInterpolator());
        charAnim.addEndAnim(offset);

        // Half the slide's length, so full skew is reached midway through the exit slide.
        ObjectAnimator skew = ObjectAnimator.ofFloat(charAnim,"skew",0,8f/10f);
        skew.setDuration(animTime/2);
        charAnim.addEndAnim(skew);

        charAnim.setEndAnimDuration(animTime);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, CharAnim.CharStyle param, int index) {
        ObjectAnimator offset = ObjectAnimator.ofFloat(param,"offsetX",0,width*2);
        offset.setDuration(animTime);
        offset.setInterpolator(new AccelerateInterpolator());
        param.addEndAnim(offset);

        ObjectAnimator skew = ObjectAnimator.ofFloat(param,"skew",0,8f/10f);
        skew.setDuration(animTime/2);
        param.addEndAnim(skew);

        param.setEndAnimDuration(animTime);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int index) {
        ObjectAnimator offset = ObjectAnimator.ofFloat(charAnim,"offsetx",-width,0);
        offset.setDuration(animTime);
        offset.setInterpolator(new DecelerateInterpolator());
        charAnim.addStartAnim(offset);

        // Three values split the run into equal halves: 1 to 0 in the first animTime/2, then 0 to
        // -0.8 in the second.
        ObjectAnimator skew = ObjectAnimator.ofFloat(charAnim,"skew",1,0,-8f/10f);
        skew.setDuration(animTime);
        charAnim.addStartAnim(skew);

        ObjectAnimator skew2 = ObjectAnimator.ofFloat(charAnim,"skew",-8f/10f,0);
        skew2.setDuration(animTime/2);
        // Starts exactly as the first skew animator ends, so the two never drive skew at the same
        // time.
        skew2.setStartDelay(animTime);
        charAnim.addStartAnim(skew2);

        charAnim.setStartAnimDuration(animTime*2);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, CharAnim.CharStyle param, int index) {
        ObjectAnimator offset = ObjectAnimator.ofFloat(param,"offsetX",-width,0);
        offset.setDuration(animTime);
        offset.setInterpolator(new DecelerateInterpolator());
        param.addStartAnim(offset);

        ObjectAnimator skew = ObjectAnimator.ofFloat(param,"skew",1,0,-8f/10f);
        skew.setDuration(animTime);
        param.addStartAnim(skew);

        ObjectAnimator skew2 = ObjectAnimator.ofFloat(param,"skew",-8f/10f,0);
        skew2.setDuration(animTime/2);
        skew2.setStartDelay(animTime);
        param.addStartAnim(skew2);

        param.setStartAnimDuration(animTime*2);
    }

    @Override
    protected boolean isClipAnimText() {
        return true;
    }

    @Override
    public void reBuilderAnimation() {
        // Half the requested time, capped at half of 1000: time 1200 gives min(600, 500) = 500,
        // and time 600 gives 300.
        animTime = Math.min(time /2,getSuggestedTime()/2);
        super.reBuilderAnimation();
    }

    @Override
    public long getSuggestedTime() {
        return 1000;
    }
}
