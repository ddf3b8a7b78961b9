/*
 * Reveals text one character at a time. Each character's text and border alpha rise from 0 to 255
 * in 100 ms, each starting a fixed step after the one before, and on exit each fades in 50 ms with
 * a smaller step. The delays are running totals kept in fields across builder calls, so
 * reBuilderAnimation zeroes them and recomputes animTime before the base class rebuilds.
 * Characters and their styles keep separate totals, so the two builder paths don't shift each
 * other's timing.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class RevealAnimText extends AnimText {


    /**
     * Start delay for the next character, in ms; grows by animTime / getCharSize() on each call.
     */
    private long delay = 0;
    private long delayEnd = 0;
    private long animTime;
    /**
     * Style-path counterparts of delay and delayEnd.
     */
    private long charDelay = 0;
    private long charDelayEnd = 0;

    public RevealAnimText() {
    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
        charAnim.setBorderAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(0);
        charAnim.setBorderAlpha(0);
    }

    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

    @Override
    public long getSuggestedTime() {
        return 3200;
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int index) {
        ValueAnimator ta = ObjectAnimator.ofInt(charAnim, "alpha", 0, 255);
        ta.setDuration(100);
        ta.setStartDelay(delay);
        charAnim.addStartAnim(ta);
        charAnim.setStartAnimDuration(delay + 100);
        ValueAnimator borderAnim = ObjectAnimator.ofInt(charAnim, "borderAlpha", 0, 255);
        borderAnim.setDuration(100);
        borderAnim.setStartDelay(delay);
        charAnim.addStartAnim(borderAnim);
        charAnim.setStartAnimDuration(delay + 100);
        // Example: time 3200 gives animTime 1600; with 8 characters d = 200, so character k starts
        // at k × 200 ms and its start duration is k × 200 + 100.
        long d = animTime / getCharSize();
        if (d > 0) {
            delay += d;
        }
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int index) {
        ValueAnimator ta = ObjectAnimator.ofInt(charAnim, "alpha", 255, 0);
        ta.setDuration(50);
        ta.setStartDelay(delayEnd);
        charAnim.addEndAnim(ta);
        ValueAnimator borderAnim = ObjectAnimator.ofInt(charAnim, "borderAlpha",255, 0);
        borderAnim.setDuration(50);
        borderAnim.setStartDelay(delayEnd);
        charAnim.addEndAnim(borderAnim);
        // Each character's end phase is reported as animTime / 2, which is 800 ms at animTime
        // 1600, whatever its delay.
        charAnim.setEndAnimDuration(animTime/2);
        // With animTime 1600 and 8 characters the step is (800 − 150) / 8 = 81 ms; if animTime / 2
        // is 150 or less the step is not positive and all characters fade together.
        long d = (animTime / 2 - 150) / getCharSize();
        if (d > 0) {
            delayEnd += d;
        }
    }

    @Override
    public void reBuilderAnimation() {
        // The totals must be zeroed here, or a second rebuild would start counting from where the
        // previous one ended.
        delay = 0;
        delayEnd = 0;
        charDelay = 0;
        charDelayEnd = 0;
        animTime = Math.min(time / 2, getSuggestedTime() / 2);
        super.reBuilderAnimation();
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim, CharAnim.CharStyle charAnim1) {
        charAnim1.setTextAlpha(255);
        charAnim1.setBorderAlpha(255);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, CharAnim.CharStyle charAnim1, int index) {
        ValueAnimator ta = ObjectAnimator.ofInt(charAnim1, "textAlpha", 0, 255);
        ta.setDuration(100);
        ta.setStartDelay(charDelay);
        charAnim1.addStartAnim(ta);
        charAnim1.setStartAnimDuration(charDelay + 100);
        ValueAnimator borderAnim = ObjectAnimator.ofInt(charAnim1, "borderAlpha", 0, 255);
        borderAnim.setDuration(100);
        borderAnim.setStartDelay(charDelay);
        charAnim1.addStartAnim(borderAnim);
        charAnim1.setStartAnimDuration(charDelay + 100);
        // Size is clamped to 1 so the division below can't be by zero; a single character then
        // gets a step of the whole animTime.
        int size = getCharSize();
        if (size <= 0) {
            size = 1;
        }
        long d = animTime / size;
        if (d > 0) {
            charDelay += d;
        }
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, CharAnim.CharStyle charAnim1, int index) {
        ValueAnimator ta = ObjectAnimator.ofInt(charAnim1, "textAlpha", 255, 0);
        ta.setDuration(50);
        ta.setStartDelay(charDelayEnd);
        charAnim1.addEndAnim(ta);
        ValueAnimator borderAnim = ObjectAnimator.ofInt(charAnim1, "borderAlpha", 255, 0);
        borderAnim.setDuration(50);
        borderAnim.setStartDelay(charDelayEnd);
        charAnim1.addEndAnim(borderAnim);
        charAnim1.setEndAnimDuration(animTime / 2);
        long d = (animTime / 2 - 150) / getCharSize();
        if (d > 0) {
            charDelayEnd += d;
        }
    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim, CharAnim.CharStyle charAnim1) {
        charAnim1.setTextAlpha(0);
        charAnim1.setBorderAlpha(0);
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return animTime;
    }
}
