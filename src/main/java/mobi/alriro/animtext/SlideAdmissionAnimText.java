/*
 * Reveals characters one after another. Each character's animators wait index × 300 ms and then
 * run for 300 ms. On entry, alpha fades from 0 to 255 while offsetSize goes from minus the
 * character's size to 0 and offsety moves from 1.5 heights up down to 0. Exit plays the same
 * motion in reverse on the same staggered schedule.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.util.Log;

public class SlideAdmissionAnimText extends AnimText {

    @Override
    public long getStartAnimDuration() {
        // 300 ms per unit of getCharSize(); at 4 this is 1200 ms, when the character at index 3
        // finishes (3 × 300 + 300).
        return  getCharSize()*300;
    }

    @Override
    public long getSuggestedTime() {
        return getCharSize()*300;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        // Zero matches the first value of the fade-in built in onBuilderStartAnimation.
        charAnim.setAlpha(0);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int index) {
        Log.e("TAG"," charAnim=" +charAnim.getaChar() +" index="+index);
        ObjectAnimator offset = ObjectAnimator.ofFloat(charAnim,"offsetSize",0,-charAnim.getSize());
        offset.setDuration(300);
        offset.setStartDelay(index*300);
        charAnim.addEndAnim(offset);

        // Uses ofInt because alpha runs over whole values 0 to 255, so the target needs a setter
        // that takes an int.
        ObjectAnimator alpha = ObjectAnimator.ofInt(charAnim,"alpha",255,0);
        alpha.setDuration(300);
        alpha.setStartDelay(index*300);
        charAnim.addEndAnim(alpha);

        ObjectAnimator offsetY = ObjectAnimator.ofFloat(charAnim,"offsety",0,-(height+height/2f));
        offsetY.setStartDelay(index*300);
        offsetY.setDuration(300);
        charAnim.addEndAnim(offsetY);

        // The shared delay plus 300 ms: index 2 ends at 900 ms.
        charAnim.setEndAnimDuration(index*300 + 300);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int index) {
        ObjectAnimator alpha = ObjectAnimator.ofInt(charAnim,"alpha",0,255);
        alpha.setDuration(300);
        alpha.setStartDelay(index*300);
        charAnim.addStartAnim(alpha);

        ObjectAnimator offset = ObjectAnimator.ofFloat(charAnim,"offsetSize",-charAnim.getSize(),0);
        offset.setStartDelay(index*300);
        offset.setDuration(300);
        charAnim.addStartAnim(offset);

        ObjectAnimator offsetY = ObjectAnimator.ofFloat(charAnim,"offsety",-(height+height/2f),0);
        offsetY.setStartDelay(index*300);
        offsetY.setDuration(300);
        charAnim.addStartAnim(offsetY);

        charAnim.setStartAnimDuration(index*300 + 300);
    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }
}
