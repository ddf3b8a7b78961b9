/*
 * Slides each character in from one width to the left while raising its alpha from 128 to 255,
 * with 300 ms per character. The order is reversed: the highest index moves first and index 0
 * moves last, one slot after another. The CharAnim and CharStyle paths use identical timing,
 * differing only in the property names that match each target's setters.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;

import mobi.alriro.animtext.CharAnim.CharStyle;

/**
 * 从左飞入
 *
 */
public class LeftEntry2AnimText extends AnimText {
	private CharAnim charAnim;
	/*CharAnim动画总长度*/
	@Override
	public long getCharStyleStartAnimDuration() {
		// Spans every character's 300 ms slot plus 300 ms; for 4 characters this is 1500 ms.
		return (getCharSize() * 300) +300;
	}

	@Override
	public long getStartAnimDuration() {
		return (getCharSize() * 300) +300;
	}

	@Override
	protected void iniDefaultCharAnimState(CharAnim charAnim) {
		charAnim.setAlpha(255);
	}

	@Override
	protected void iniStartCharAnimState(CharAnim charAnim) {
		charAnim.setAlpha(0);
	}

	@Override
	protected void onBuilderStartAnimation(CharAnim charAnim, int index) {		
		this.charAnim = charAnim;
		ObjectAnimator alphaa=ObjectAnimator.ofInt(charAnim, "alpha", 128, 255);
		alphaa.setDuration(300);
		// Reverse stagger: with 4 characters, index 3 waits 0 ms and index 0 waits 900 ms, so no
		// two slides overlap.
		alphaa.setStartDelay(((getCharSize() - index - 1) * 300));
		charAnim.addStartAnim(alphaa);
		
		ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(charAnim, "offsetx",-width,0);
		objectAnimator.setDuration(300);
		objectAnimator.setStartDelay(((getCharSize() - index - 1) * 300));
		charAnim.addStartAnim(objectAnimator);
		// Ends when this character's slide ends; index 0 of 4 records 1200 ms.
		charAnim.setStartAnimDuration((300 * (getCharSize() - index - 1)) + 300);

	}

	@Override
	protected void onBuilderEndAnimation(CharAnim charAnim, int index) {
	}


	/*获取建议的时间*/
	@Override
	public long getSuggestedTime() {
		// Leaves 1000 ms beyond the start duration.
		return (getCharSize() * 300) +1300;
	}

	@Override
	protected boolean isClipAnimText() {
		return false;
	}

	@Override
	protected void iniDefaultCharAnimState(CharAnim charAnim, CharStyle charStyle) {
		charStyle.setTextAlpha(255);
	}

	@Override
	protected void iniStartCharAnimState(CharAnim charAnim, CharStyle charStyle) {
			charStyle.setTextAlpha(0);
	}

	@Override
	protected void onBuilderStartAnimation(CharAnim charAnim, CharStyle charStyle, int index) {
		ObjectAnimator alphaa=ObjectAnimator.ofInt(charStyle, "textAlpha", 128, 255);
		alphaa.setDuration(300);
		alphaa.setStartDelay(((getCharSize() - index - 1) * 300));
		charStyle.addStartAnim(alphaa);
		
		ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(charStyle, "offsetX",-width,0);
		objectAnimator.setDuration(300);
		objectAnimator.setStartDelay(((getCharSize() - index - 1) * 300));
		charStyle.addStartAnim(objectAnimator);
		charStyle.setStartAnimDuration((300 * (getCharSize() - index - 1)) + 300);

	}

	@Override
	protected void onBuilderEndAnimation(CharAnim charAnim, CharStyle charStyle, int index) {

	}
}
