/*
 * Scrolls each character from twice the view width to minus twice the width over 5 s, restarting
 * endlessly like a marquee; there is no end animation and the vertical offset is held at 0.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class RightInLeftOutAnimText extends AnimText {

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setOffsety(0);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int index) {
        // Width is read when the animation is built, so a later size change needs a rebuild; at
        // width 500 the text travels 2000 px, 400 px per second.
        ValueAnimator an = ObjectAnimator.ofFloat(charAnim, "offsetx", width * 2, -width * 2);
        an.setDuration(5000);
        // Repeats in the default restart mode, so each loop jumps back to the right-hand start.
        an.setRepeatCount(ValueAnimator.INFINITE);
        charAnim.addStartAnim(an);
        charAnim.setStartAnimDuration(5000);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int index) {

    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setOffsety(0);
    }

    @Override
    public long getStartAnimDuration() {
        return getSuggestedTime();
    }

    @Override
    public long getSuggestedTime() {
        return 5000;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim, CharAnim.CharStyle charAnim1) {
        charAnim1.setOffsetY(0);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, CharAnim.CharStyle charAnim1, int index) {
        ValueAnimator an = ObjectAnimator.ofFloat(charAnim1, "offsetX", width * 2, -width * 2);
        an.setDuration(5000);
        an.setRepeatCount(ValueAnimator.INFINITE);
        charAnim1.addStartAnim(an);
        charAnim1.setStartAnimDuration(5000);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, CharAnim.CharStyle charAnim1, int index) {

    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim, CharAnim.CharStyle charAnim1) {
        charAnim1.setOffsetY(0);
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return getSuggestedTime();
    }
}
