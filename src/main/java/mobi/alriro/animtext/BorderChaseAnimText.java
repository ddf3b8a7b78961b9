/*
 * Animates each character's border color to blue in turn, 100 ms apart after a 1000 ms wait, with
 * border drawing switched on and the animation looping forever. The suggested total time grows by
 * 200 ms per character.
 */
package mobi.alriro.animtext;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;

public class BorderChaseAnimText extends AnimText {
	/**
	 * Stagger offset in ms; it grows by 100 each time a character's start animation is built.
	 */
	private long delay;

	@Override
	public long getStartAnimDuration() {
		return getSuggestedTime() - 100;
	}

	@Override
	public long getSuggestedTime() {
		// For example, 5 characters give 5 * 200 + 1300 = 2300 ms, and the start animation
		// duration is 100 ms less.
		return getCharSize() * 200 + 1300;
	}

	@Override
	protected boolean isClipAnimText() {
		return false;
	}

	protected void iniDefaultCharAnimState(CharAnim.CharStyle charStyle) {

	}

	@Override
	protected void iniDefaultCharAnimState(CharAnim charAnim) {
		charAnim.setOffsety(0);
	}

	protected void iniStartCharAnimState(CharAnim.CharStyle charStyle) {

	}

	@Override
	protected void iniStartCharAnimState(CharAnim charAnim) {
		charAnim.setOffsety(0);
	}

	protected void onBuilderEndAnimation(CharAnim.CharStyle charStyle, int index) {

	}

	@Override
	protected void onBuilderEndAnimation(CharAnim charAnim, int index) {
	}

	protected void onBuilderStartAnimation(CharAnim.CharStyle charStyle, int index) {

	}

	@Override
	protected void onBuilderStartAnimation(CharAnim charAnim, int index) {
		// With a single target value, the animator starts from the current borderColor, read
		// through its getter.
		ValueAnimator animator = ObjectAnimator.ofInt(charAnim, "borderColor", Color.BLUE);
		// ofInt would step the raw int; ArgbEvaluator blends each color channel separately.
		animator.setEvaluator(new ArgbEvaluator());
		animator.setDuration(300);
		animator.setStartDelay(delay + 1000);
		charAnim.addStartAnim(animator);
		charAnim.setUseBorder(true);
		charAnim.setStartAnimDuration(getCharSize() * 200 + 1300);
		charAnim.setForeverLoopAnim(true);
		delay += 100;
	}

	@Override
	public long getCharStyleStartAnimDuration() {
		return 0;
	}

}
