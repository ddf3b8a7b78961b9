/*
 * Slides each character in from one width to the left while its alpha rises from 128 to 255.
 * Character i starts at i * 100 ms, so the 300 ms slides overlap in a cascade that follows index
 * order. The CharAnim and CharStyle paths share this timing, each using the property names that
 * match its own target's setters.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;

import mobi.alriro.animtext.CharAnim.CharStyle;

/**
 * 从左飞入
 *
 */
public class LeftEntryAnimText extends AnimText {
	private CharAnim charAnim;
	/*CharAnim动画总长度*/
	@Override
	public long getCharStyleStartAnimDuration() {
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
		// Index 2 starts at 200 ms and finishes at 500 ms, so neighbouring slides overlap by 200
		// ms.
		alphaa.setStartDelay((index * 100));
		charAnim.addStartAnim(alphaa);
		
		ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(charAnim, "offsetx",-width,0);
		objectAnimator.setDuration(300);
		objectAnimator.setStartDelay(((index * 100)));
		charAnim.addStartAnim(objectAnimator);
		// Recorded length is 300 * index + 300, so index 2 records 900 ms.
		charAnim.setStartAnimDuration((300 * (index))+ 300);

	}

	@Override
	protected void onBuilderEndAnimation(CharAnim charAnim, int index) {
	}


	/*获取建议的时间*/
	@Override
	public long getSuggestedTime() {
		// 1000 ms more than getStartAnimDuration.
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
		alphaa.setStartDelay(((index * 100)));
		charStyle.addStartAnim(alphaa);
		
		// CharStyle setter names use different casing (offsetX, textAlpha), so these property
		// strings differ from the CharAnim path.
		ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(charStyle, "offsetX",-width,0);
		objectAnimator.setDuration(300);
		objectAnimator.setStartDelay(((index * 100)));
		charStyle.addStartAnim(objectAnimator);
		charStyle.setStartAnimDuration((300 * (index))+ 300);

	}

	@Override
	protected void onBuilderEndAnimation(CharAnim charAnim, CharStyle charStyle, int index) {

	}
}
