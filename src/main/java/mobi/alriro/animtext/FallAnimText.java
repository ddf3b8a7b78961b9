/*
 * Drops characters into place one after another. Each character's start animators raise alpha and
 * border alpha from 128 to 255 while the size offset falls from 0.8×text size to 0 and the x
 * offset from minus half of that to 0, all over 150 ms. A delay counter grows with each start
 * build so that later characters begin later; delay serves the CharAnim path and charDelay the
 * CharStyle path. reBuilderAnimation zeroes both counters and caps animTime before calling the
 * base rebuild. End animations fade alpha and border alpha out together over 100 ms, with no
 * stagger.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class FallAnimText extends AnimText {

    /**
     * Start delay given to the next CharAnim built. It grows by one stagger step per character and
     * is reset to 0 in reBuilderAnimation.
     */
    private long delay;
    private long animTime;
    /**
     * Start delay for the CharStyle path, kept separately from delay so the two paths stagger
     * independently.
     */
    private long charDelay;

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int index) {
        float offset = charAnim.getPaint().getTextSize()*0.8f;
        ValueAnimator f0 = ObjectAnimator.ofInt(charAnim,"alpha",128,255);
        f0.setDuration(150);
        f0.setStartDelay(delay);
        charAnim.addStartAnim(f0);


        ValueAnimator f1 = ObjectAnimator.ofFloat(charAnim,"offsetSize",offset,0);
        f1.setDuration(150);
        f1.setStartDelay(delay);
        charAnim.addStartAnim(f1);

        ValueAnimator f3 = ObjectAnimator.ofFloat(charAnim,"offsetx",-offset/2,0);
        f3.setDuration(150);
        f3.setStartDelay(delay);
        charAnim.addStartAnim(f3);

        ValueAnimator f5 = ObjectAnimator.ofInt(charAnim,"borderAlpha",128,255);
        f5.setDuration(150);
        f5.setStartDelay(delay);
        charAnim.addStartAnim(f5);

        // The declared duration includes the stagger. With a 100 ms step, the third character has
        // delay 200, so its duration is 150 + 200 = 350.
        charAnim.setStartAnimDuration(150+delay);

        // Spreads animTime minus 300 ms across the characters. With animTime 1200 and 9
        // characters, the step is (1200 − 300) / 9 = 100 ms. If animTime is 300 or less, the step
        // is not positive and every character starts at once.
        long tt =  (animTime-300)/getCharSize();
        if(tt>0) {
            delay +=tt;
        }
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim,  int index) {
        ValueAnimator f0 = ObjectAnimator.ofInt(charAnim,"alpha",255,0);
        f0.setDuration(100);
        charAnim.addEndAnim(f0);
        charAnim.setEndAnimDuration(100);

        ValueAnimator f1 = ObjectAnimator.ofInt(charAnim,"borderAlpha",255,0);
        f1.setDuration(100);
        charAnim.addEndAnim(f1);
        charAnim.setEndAnimDuration(100);
    }

    @Override
    public long getSuggestedTime() {
        return 1500;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
        charAnim.setOffsetSize(0);
        charAnim.setBorderAlpha(255);
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        // 1500 + 200 = 1700 ms. This matches getStartAnimDuration and leaves room after the last
        // staggered character.
        return getSuggestedTime()+200;
    }

    @Override
    public long getStartAnimDuration() {
        return getSuggestedTime()+200;
    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(0);
        charAnim.setBorderAlpha(0);
    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    @Override
    public void reBuilderAnimation() {
        delay = 0;
        charDelay = 0;

        // Caps the stagger budget at the 1500 ms suggested time: a time of 3000 gives 1500, and a
        // time of 900 stays 900.
        animTime = Math.min(time,getSuggestedTime());
        super.reBuilderAnimation();
    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim, CharAnim.CharStyle charStyle) {
        charStyle.setTextAlpha(0);
        charStyle.setBorderAlpha(0);

    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim, CharAnim.CharStyle charStyle) {
        charStyle.setTextAlpha(255);
        charStyle.setOffsetSize(0);
        charStyle.setBorderAlpha(255);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, CharAnim.CharStyle charStyle, int index) {
        float offset = charAnim.getPaint().getTextSize()*0.8f;
        charAnim.getPaint().getAlpha();
        ValueAnimator f0 = ObjectAnimator.ofInt(charStyle,"textAlpha",128,255);
        f0.setDuration(150);
        f0.setStartDelay(charDelay);
        charStyle.addStartAnim(f0);


        ValueAnimator f1 = ObjectAnimator.ofFloat(charStyle,"offsetSize",offset,0);
        f1.setDuration(150);
        f1.setStartDelay(charDelay);
        charStyle.addStartAnim(f1);

        ValueAnimator f3 = ObjectAnimator.ofFloat(charStyle,"offsetX",-offset/2,0);
        f3.setDuration(150);
        f3.setStartDelay(charDelay);
        charStyle.addStartAnim(f3);

        ValueAnimator f5 = ObjectAnimator.ofInt(charStyle,"borderAlpha",128,255);
        f5.setDuration(150);
        f5.setStartDelay(charDelay);
        charStyle.addStartAnim(f5);

        charStyle.setStartAnimDuration(150+charDelay);

        long tt =  (animTime-300)/getCharSize();
        if(tt>0) {
            charDelay +=tt;
        }
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, CharAnim.CharStyle charStyle, int index) {
        charAnim.getPaint().getAlpha();
        ValueAnimator f0 = ObjectAnimator.ofInt(charStyle,"textAlpha",255,0);
        f0.setDuration(100);
        charStyle.addEndAnim(f0);
        charStyle.setEndAnimDuration(100);

        ValueAnimator f1 = ObjectAnimator.ofInt(charStyle,"borderAlpha",255,0);
        f1.setDuration(100);
        charStyle.addEndAnim(f1);
        charStyle.setEndAnimDuration(100);
    }
}
