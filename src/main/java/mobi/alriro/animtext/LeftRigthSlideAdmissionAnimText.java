/*
 * Brings characters in from both sides at once: the left half slides in from the left and the
 * right half from the right. With an odd count, the middle character stays put. Every character
 * fades in over 100 ms and slides for 1100 ms with no start delay, so all characters move
 * together. The CharStyle path repeats the same rules with CharStyle's property names.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;

import mobi.alriro.animtext.CharAnim.CharStyle;

/**
 * 从左，右 飞入
 *
 */
public class LeftRigthSlideAdmissionAnimText extends AnimText {
	/*CharAnim动画总长度*/
	@Override
	public long getCharStyleStartAnimDuration() {
		return getSuggestedTime() - 100;
	}

	@Override
	public long getStartAnimDuration() {
		return getSuggestedTime() - 100;
	}

	@Override
	protected void iniDefaultCharAnimState(CharAnim charAnim) {
		charAnim.setOffsety(0);
	}

	@Override
	protected void iniStartCharAnimState(CharAnim charAnim) {
		charAnim.setOffsety(0);
	}

	@Override
	protected void onBuilderStartAnimation(CharAnim charAnim, int index) {
		// max splits the text: with 4 characters, indices 0 and 1 come from the left and 2 and 3
		// from the right; with 5, index 2 is the middle.
		int max = getCharSize()/2;
		ObjectAnimator above = null;
		if (getCharSize() % 2 == 0) {//偶数
			// Start offsets scale with distance from the center and with the character count; for
			// n = 4, indices 0 and 1 start at -32 and -16, mirrored by +16 and +32 for indices 2
			// and 3.
			if (index < max) {
				//从左飞入
				above = ObjectAnimator.ofFloat(charAnim, "offsetx", -((getCharSize() / 2 - index) * getCharSize() * 4), 0);
			} else {
				//从右飞入
				above = ObjectAnimator.ofFloat(charAnim, "offsetx", (index - (max) + 1) * getCharSize() * 4, 0);
			}
		} else {
			// Odd count, n = 5: index 0 starts at -40, index 1 at -20, index 2 holds at 0, index 3
			// at +40 and index 4 at +60. The right side therefore starts one step further out than
			// the left.
			if (index < max) {
				//从左飞入
				above = ObjectAnimator.ofFloat(charAnim, "offsetx", -((getCharSize() / 2 - index) * getCharSize() * 4), 0);
			} else if (index == max) {
				//停在中间
				above = ObjectAnimator.ofFloat(charAnim, "offsetx", 0,0);
			} else if (index >= max) {
				//从右飞入
				above = ObjectAnimator.ofFloat(charAnim, "offsetx", (index - (max) + 1) * getCharSize() * 4, 0);
			}
		}
		ObjectAnimator alphaanim = ObjectAnimator.ofInt(charAnim, "alpha", 0, 255);
		alphaanim.setDuration(100);
		charAnim.addStartAnim(alphaanim);
		if (null!=above) {
			above.setDuration(1100);
			charAnim.addStartAnim(above);
		}
		// Recorded length is 2000 * n + 2000, independent of the 1100 ms animators and of
		// getStartAnimDuration.
		charAnim.setStartAnimDuration(2000 * getCharSize() + 2000);

	}

	@Override
	protected void onBuilderEndAnimation(CharAnim charAnim, int index) {
	}


	/*获取建议的时间*/
	@Override
	public long getSuggestedTime() {
		// 200 ms per character plus 1300 ms; the start durations above are 100 ms less.
		return (getCharSize() * 200) +1300;
	}

	@Override
	protected boolean isClipAnimText() {
		return false;
	}

	@Override
	protected void iniDefaultCharAnimState(CharAnim charAnim, CharStyle charStyle) {
		charStyle.setOffsetY(0);
	}

	@Override
	protected void iniStartCharAnimState(CharAnim charAnim, CharStyle charStyle) {
		charStyle.setOffsetY(0);
	}

	@Override
	protected void onBuilderStartAnimation(CharAnim charAnim, CharStyle charStyle, int index) {
		int max = getCharSize()/2;
		ObjectAnimator above = null;
		if (getCharSize() % 2 == 0) {//偶数
			if (index < max) {
				//从左飞入
				above = ObjectAnimator.ofFloat(charStyle, "offsetX", -((getCharSize() / 2 - index) * getCharSize() * 4), 0);
			} else {
				//从右飞入
				above = ObjectAnimator.ofFloat(charStyle, "offsetX", (index - (max) + 1) * getCharSize() * 4, 0);
			}
		} else {
			if (index < max) {
				//从左飞入
				above = ObjectAnimator.ofFloat(charStyle, "offsetX", -((getCharSize() / 2 - index) * getCharSize() * 4), 0);
			} else if (index == max) {
				//停在中间
				above = ObjectAnimator.ofFloat(charStyle, "offsetX", 0,0);
			} else if (index >= max) {
				//从右飞入
				above = ObjectAnimator.ofFloat(charStyle, "offsetX", (index - (max) + 1) * getCharSize() * 4, 0);
			}
		}
		ObjectAnimator alphaanim = ObjectAnimator.ofInt(charStyle, "textAlpha", 0, 255);
		alphaanim.setDuration(100);
		charStyle.addStartAnim(alphaanim);
		if (null!=above) {
			above.setDuration(1100);
			charStyle.addStartAnim(above);
		}
		charStyle.setStartAnimDuration(2000 * getCharSize() + 2000);

	}

	@Override
	protected void onBuilderEndAnimation(CharAnim charAnim, CharStyle charStyle, int index) {

	}
}
