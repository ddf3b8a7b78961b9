/*
 * Builds a rainbow-flash entrance and exit for each character: the character fades in or out while
 * its fill steps through seven colors drawn at random from a fixed palette. The CharAnim path and
 * the CharStyle path each build the same three animators (color, text alpha, border alpha). Each
 * character gets its own random offset, so characters finish at different moments.
 * reBuilderAnimation sets animTime, which every builder method reads and none assigns. The default
 * and start states both leave full opacity with no gradient, so any fade comes only from the
 * animators.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.alriro.animtext.CharAnim.CharStyle;

/**
 * hypercolor
 * 动画效果是超能色
 */
public class HypercolorAnimText extends AnimText {
    /**
     * Per-character animation length in ms, set by reBuilderAnimation to min(time / 2, 1000); for
     * time = 3000 it is 1000.
     */
    private long animTime;

    //动画总长度
    @Override
    public long getCharStyleStartAnimDuration() {
        return animTime;
    }

    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

    //第一次显示的标准状态
    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setColorGradual(null);
        charAnim.setAlpha(255);
        charAnim.setBorderAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setColorGradual(null);
        charAnim.setAlpha(255);
        charAnim.setBorderAlpha(255);
    }

    //停止动画的
    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int index) {
        // Fourteen hex colors; the seven picks below are drawn with replacement, so a color can
        // repeat and the sequence differs per character and per rebuild.
        String[] steps = {"#008DFA", "#0003FF", "#9000FF", "#FE00FF", "#FF0093", "#FF3027", "#FF6926", "#FFC157", "#FFFF67", "#00FF39", "#00EC47", "#00F8B8", "#00F6E7", "#00CCF0"};
        List<String> hexSteps = new ArrayList<String>();
        Random random = new Random();
        for (int i = 0; i < 7; i++) {
            int randomstep = random.nextInt(steps.length);
            hexSteps.add(steps[randomstep]);
        }
        String[] hexColors = hexSteps.toArray(new String[hexSteps.size()]);
        // nextInt needs a positive bound, and animTime / 2 is at least 1 only when animTime is at
        // least 2; shorter times build no exit animators at all.
        if (animTime < 2)
            return;


        // Random offset in [0, animTime / 2); with animTime = 1000 and start = 300, each animator
        // below runs 700 ms.
        long start = random.nextInt((int) (animTime / 2));
        // Given seven values, ObjectAnimator spaces them evenly over the duration, so the color
        // passes through each pick in turn.
        ObjectAnimator changecolor = ObjectAnimator.ofObject(charAnim, "colorGradual", new ColorEvaluator(), (Object[]) hexColors);
        changecolor.setDuration(animTime - start);
        changecolor.setStartDelay(-start);
        charAnim.addEndAnim(changecolor);

        ObjectAnimator fadeOut = ObjectAnimator.ofInt(charAnim, "alpha", 255, 0);
        fadeOut.setDuration(animTime - start);
        fadeOut.setStartDelay(-start);
        charAnim.addEndAnim(fadeOut);

        ObjectAnimator fadeOut2 = ObjectAnimator.ofInt(charAnim, "borderAlpha", 255, 0);
        fadeOut2.setDuration(animTime - start);
        fadeOut2.setStartDelay(-start);
        charAnim.addEndAnim(fadeOut2);
        // The recorded exit length stays the full animTime, even though each animator here lasts
        // animTime - start.
        charAnim.setEndAnimDuration(animTime);

    }

    //开始动画
    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int index) {
        String[] steps = {"#008DFA", "#0003FF", "#9000FF", "#FE00FF", "#FF0093", "#FF3027", "#FF6926", "#FFC157", "#FFFF67", "#00FF39", "#00EC47", "#00F8B8", "#00F6E7", "#00CCF0"};
        List<String> hexSteps = new ArrayList<String>();
        Random random = new Random();
        for (int i = 0; i < 7; i++) {
            int randomstep = random.nextInt(steps.length);
            hexSteps.add(steps[randomstep]);
        }
        String[] hexColors = hexSteps.toArray(new String[hexSteps.size()]);
        if (animTime < 2)
            return;
        // Same random offset rule as the exit: with animTime = 1000 and start = 250, the character
        // fades from 0 to 255 in 750 ms while its color steps through the picks.
        long start = random.nextInt((int) (animTime / 2));
        ObjectAnimator changecolor = ObjectAnimator.ofObject(charAnim, "colorGradual", new ColorEvaluator(), (Object[]) hexColors);
        changecolor.setDuration(animTime - start);
        charAnim.addStartAnim(changecolor);

        ObjectAnimator fadeIn = ObjectAnimator.ofInt(charAnim, "alpha", 0, 255);
        fadeIn.setDuration(animTime - start);
        charAnim.addStartAnim(fadeIn);

        ObjectAnimator fadeIn2 = ObjectAnimator.ofInt(charAnim, "borderAlpha", 0, 255);
        fadeIn2.setDuration(animTime - start);
        charAnim.addStartAnim(fadeIn2);
        // Unlike the exit, the recorded entrance length is shortened to match the animators, so it
        // varies per character.
        charAnim.setStartAnimDuration(animTime - start);
    }


    /*获取建议的时间*/
    @Override
    public long getSuggestedTime() {
        // Two seconds; reBuilderAnimation halves this, which caps animTime at 1000 ms.
        return 2 * 1000;
    }

    /*重新布置*/
    @Override
    public void reBuilderAnimation() {
        // Computed ahead of the base rebuild, because the builder methods all read animTime and
        // never set it themselves.
        animTime = Math.min(time / 2, getSuggestedTime() / 2);
        super.reBuilderAnimation();
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim, CharStyle charStyle) {
        charStyle.setColorGradual(null);
        charStyle.setTextAlpha(255);
        charStyle.setBorderAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim, CharStyle charStyle) {
        charStyle.setColorGradual(null);
        charStyle.setTextAlpha(255);
        charStyle.setBorderAlpha(255);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, CharStyle charStyle, int index) {
        String[] steps = {"#008DFA", "#0003FF", "#9000FF", "#FE00FF", "#FF0093", "#FF3027", "#FF6926", "#FFC157", "#FFFF67", "#00FF39", "#00EC47", "#00F8B8", "#00F6E7", "#00CCF0"};
        List<String> hexSteps = new ArrayList<String>();
        Random random = new Random();
        for (int i = 0; i < 7; i++) {
            int randomstep = random.nextInt(steps.length);
            hexSteps.add(steps[randomstep]);
        }
        String[] hexColors = hexSteps.toArray(new String[hexSteps.size()]);
        if (animTime < 2)
            return;
        long start = random.nextInt((int) (animTime / 2));
        // This path animates textAlpha rather than alpha, because the property strings must match
        // the setter names on the CharStyle target.
        ObjectAnimator changecolor = ObjectAnimator.ofObject(charStyle, "colorGradual", new ColorEvaluator(), (Object[]) hexColors);
        changecolor.setDuration(animTime - start);
        charStyle.addStartAnim(changecolor);

        ObjectAnimator fadeIn = ObjectAnimator.ofInt(charStyle, "textAlpha", 0, 255);
        fadeIn.setDuration(animTime - start);
        charStyle.addStartAnim(fadeIn);

        ObjectAnimator fadeIn2 = ObjectAnimator.ofInt(charStyle, "borderAlpha", 0, 255);
        fadeIn2.setDuration(animTime - start);
        charStyle.addStartAnim(fadeIn2);
        charStyle.setStartAnimDuration(animTime - start);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, CharStyle charStyle, int index) {
        String[] steps = {"#008DFA", "#0003FF", "#9000FF", "#FE00FF", "#FF0093", "#FF3027", "#FF6926", "#FFC157", "#FFFF67", "#00FF39", "#00EC47", "#00F8B8", "#00F6E7", "#00CCF0"};
        List<String> hexSteps = new ArrayList<String>();
        Random random = new Random();
        for (int i = 0; i < 7; i++) {
            int randomstep = random.nextInt(steps.length);
            hexSteps.add(steps[randomstep]);
        }
        String[] hexColors = hexSteps.toArray(new String[hexSteps.size()]);
        if (animTime < 2)
            return;


        long start = random.nextInt((int) (animTime / 2));
        // Mirrors the CharAnim exit on the CharStyle, with the same random offset and the same
        // full-length recorded duration.
        ObjectAnimator changecolor = ObjectAnimator.ofObject(charStyle, "colorGradual", new ColorEvaluator(), (Object[]) hexColors);
        changecolor.setDuration(animTime - start);
        changecolor.setStartDelay(-start);
        charStyle.addEndAnim(changecolor);

        ObjectAnimator fadeOut = ObjectAnimator.ofInt(charStyle, "textAlpha", 255, 0);
        fadeOut.setDuration(animTime - start);
        fadeOut.setStartDelay(-start);
        charStyle.addEndAnim(fadeOut);

        ObjectAnimator fadeOut2 = ObjectAnimator.ofInt(charStyle, "borderAlpha", 255, 0);
        fadeOut2.setDuration(animTime - start);
        fadeOut2.setStartDelay(-start);
        charStyle.addEndAnim(fadeOut2);
        charStyle.setEndAnimDuration(animTime);

    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }


}
