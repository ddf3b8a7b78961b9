/*
 * Jitters each character or style by up to 3 dp in both axes using two looping keyframe animators,
 * and has no exit animation. The x and y tracks use different keyframe sequences, so the motion
 * doesn't run along a single diagonal. Both are marked as forever-looping, with a nominal 600 ms
 * start phase. isClipAnimText returns true here, unlike the other effects shown.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import util.DensityUtil;

import app.AppContextHolder;

public class ShakeAnimText extends AnimText {

    private float shake;

    @Override
    protected boolean isClipAnimText() {
        return true;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setOffsetx(0);
        charAnim.setOffsety(0);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int index) {

        // Converted from dp on every build, so the shake keeps the same physical size on any
        // screen density.
        shake = DensityUtil.dpToPx(AppContextHolder.context, 3);
        // Fourteen keyframes over 600 ms give 13 segments of about 46 ms each. REVERSE plays the
        // track backwards every other cycle, and because it starts and ends at 0 the turnaround
        // has no jump.
        ValueAnimator soy = ObjectAnimator.ofFloat(charAnim, "offsety", 0,shake, -shake, shake, 0, -shake, 0, shake, shake, 0, shake, 0, shake, 0);
        soy.setDuration(600);
        soy.setRepeatCount(ValueAnimator.INFINITE);
        soy.setRepeatMode(ValueAnimator.REVERSE);
        charAnim.addStartAnim(soy);

        ValueAnimator sox = ObjectAnimator.ofFloat(charAnim, "offsetx", 0, -shake, 0, 0, shake, -shake, 0, -shake, shake, 0, -shake, shake, -shake, 0);
        sox.setDuration(600);
        sox.setRepeatCount(ValueAnimator.INFINITE);
        sox.setRepeatMode(ValueAnimator.REVERSE);
        charAnim.addStartAnim(sox);

        charAnim.setStartAnimDuration(600);
        charAnim.setForeverLoopAnim(true);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int index) {

    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {

    }

    @Override
    public long getStartAnimDuration() {
        return 600;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim, CharAnim.CharStyle charAnim1) {
        // Resets the owning character's offsets; the style's own shakeOffsetX/Y properties are
        // driven by the animators below.
        charAnim.setOffsetx(0);
        charAnim.setOffsety(0);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, CharAnim.CharStyle charAnim1, int index) {
        // A local value; the shake field is left unchanged on the style path.
        float shake = DensityUtil.dpToPx(AppContextHolder.context, 3);
        ValueAnimator soy = ObjectAnimator.ofFloat(charAnim1, "shakeOffsetY", 0,shake, -shake, shake, 0, -shake, 0, shake, shake, 0, shake, 0, shake, 0);
        soy.setDuration(600);
        soy.setRepeatCount(ValueAnimator.INFINITE);
        soy.setRepeatMode(ValueAnimator.REVERSE);
        charAnim1.addStartAnim(soy);

        ValueAnimator sox = ObjectAnimator.ofFloat(charAnim1, "shakeOffsetX", 0, -shake, 0, 0, shake, -shake, 0, -shake, shake, 0, -shake, shake, -shake, 0);
        sox.setDuration(600);
        sox.setRepeatCount(ValueAnimator.INFINITE);
        sox.setRepeatMode(ValueAnimator.REVERSE);
        charAnim1.addStartAnim(sox);
        charAnim1.setStartAnimDuration(600);
        charAnim1.setForeverLoopAnim(true);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, CharAnim.CharStyle charAnim1, int index) {

    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim, CharAnim.CharStyle charAnim1) {

    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return 600;
    }
}
