/*
 * Fades characters in one by one in a random order, each over 400 ms on a linear curve, then fades
 * all of them out together in 100 ms. On the first character's build a random permutation of
 * 0..n−1 is drawn, and each character's start delay is its permutation value times 400 ms. Plain
 * characters and styles keep separate permutations. The reported start duration, (n + 1) × 400 +
 * 1300 ms, reads the permutation, so a start build must have run before it is asked for.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RevealingAnimText extends AnimText {

    /**
     * Permutation of 0..getCharSize()−1: entry k is the reveal slot of character k.
     */
    private List<Integer> randoms;
    private int temp;
    private List<Integer> container;
    /**
     * A separate order for styles, so styles and plain characters may be revealed in different
     * orders.
     */
    private List<Integer> charRandoms;

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(0);
    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int index) {
        // The order is drawn only on index 0 and only while randoms is null or sized for another
        // character count, so later rebuilds of the same length keep the same order.
        if (index == 0) {
            if (randoms == null || randoms.size() != getCharSize()) {
                randoms = new ArrayList<>();
                Random random = new Random();
                for (int i = 0; i < getCharSize(); i++) {
                    int r;
                    // Redraws until it finds an unused value, keeping the slots distinct; a
                    // duplicate would make two characters appear at once and leave a slot empty.
                    do {
                        r = random.nextInt(getCharSize());
                    } while (randoms.contains((Integer) r));
                    randoms.add((Integer) r);
                }
            }
        }
        final ValueAnimator ta = ObjectAnimator.ofInt(charAnim, "alpha", 000, 255);
        ta.setDuration(400);
        ta.setInterpolator(new LinearInterpolator());
        // Example: with randoms [2, 0, 1], character 0 starts at 800 ms, character 1 at 0 and
        // character 2 at 400.
        ta.setStartDelay(randoms.get(index) * 400);
        charAnim.addStartAnim(ta);
        // Three characters give (3 + 1) × 400 + 1300 = 2900 ms, which leaves time after the last
        // 400 ms fade.
        charAnim.setStartAnimDuration((randoms.size() + 1) * 400 + 1300);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int index) {
        final ValueAnimator ta = ObjectAnimator.ofInt(charAnim, "alpha", 255, 0);
        ta.setDuration(100);
        charAnim.addEndAnim(ta);
        charAnim.setEndAnimDuration(100);
    }

    @Override
    public long getStartAnimDuration() {
        return (randoms.size() + 1) * 400 + 1300;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim, CharAnim.CharStyle charAnim1) {
        charAnim1.setTextAlpha(255);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, CharAnim.CharStyle charAnim1, int index) {
        if (index == 0) {
            if (charRandoms == null || charRandoms.size() != getCharSize()) {
                charRandoms = new ArrayList<>();
                Random random = new Random();
                for (int i = 0; i < getCharSize(); i++) {
                    int r;
                    do {
                        r = random.nextInt(getCharSize());
                    } while (charRandoms.contains((Integer) r));
                    charRandoms.add((Integer) r);
                }
            }
        }
        final ValueAnimator ta = ObjectAnimator.ofInt(charAnim1, "textAlpha", 000, 255);
        ta.setDuration(400);
        ta.setInterpolator(new LinearInterpolator());
        ta.setStartDelay(charRandoms.get(index) * 400);
        charAnim1.addStartAnim(ta);
        charAnim1.setStartAnimDuration((charRandoms.size() + 1) * 400 + 1300);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, CharAnim.CharStyle charAnim1, int index) {
        final ValueAnimator ta = ObjectAnimator.ofInt(charAnim1, "textAlpha", 255, 0);
        ta.setDuration(100);
        charAnim1.addEndAnim(ta);
        charAnim1.setEndAnimDuration(100);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim, CharAnim.CharStyle charAnim1) {
        charAnim1.setTextAlpha(0);
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return (charRandoms.size() + 1) * 400 + 1300;
    }

}
