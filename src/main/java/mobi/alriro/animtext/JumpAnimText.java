/*
 * Makes characters hop up by one font spacing and back down, each hop lasting 200 ms. Hop starts
 * are spaced evenly across min(time, 1200) ms in the order the builder is called. Successive
 * builder calls advance a running delay field, and each path keeps its own field.
 * reBuilderAnimation resets both fields to zero before the base rebuild, so every rebuild starts
 * the wave again at offset zero.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.graphics.Paint;

import mobi.alriro.animtext.CharAnim.CharStyle;

public class JumpAnimText extends AnimText {

	/**
	 * Recomputed as min(time, 1200) on every start-builder call.
	 */
	private long animTime;
	/**
	 * Running offset for the CharAnim path; charStyleDelay holds the separate offset for the
	 * CharStyle path.
	 */
	private long delay;
	private long charStyleDelay;

	/*CharAnim动画总长度*/
	@Override
	public long getCharStyleStartAnimDuration() {
		return getSuggestedTime();
	}

	@Override
	public long getStartAnimDuration() {
		return getSuggestedTime();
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
		Paint charp = charAnim.getPaint();
		// Hop height equals the paint's font spacing, so a character rises one full line.
		float offsety = 1f * charp.getFontSpacing();
		animTime = Math.min(time , getSuggestedTime());
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(charAnim, "offsety", 0,-offsety);
		objectAnimator.setDuration(100);
		// The rise starts 50 ms before this character's slot (never before 0) and the fall 100 ms
		// after the rise, each 100 ms long, so the fall begins as the rise ends.
		objectAnimator.setStartDelay(Math.max(delay - 50, 0));
		charAnim.addStartAnim(objectAnimator);
		
		ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(charAnim, "offsety", -offsety,0);
		objectAnimator2.setDuration(100);
		objectAnimator2.setStartDelay(Math.max(delay - 50, 0) + 100);
		charAnim.addStartAnim(objectAnimator2);

		// Covers the fall, which ends at delay + 150 once delay reaches 50, or at 200 when delay
		// is 0.
		charAnim.setStartAnimDuration(delay + 200);
		charAnim.setForeverLoopAnim(false);
		
		// Spacing between hops. With time = 2000, animTime is 1200; with 5 characters temp = 200,
		// so the delays run 0, 200, 400, 600, 800. If animTime is 200 or less, temp is not
		// positive and every hop starts together.
		long temp = (animTime - 200) / getCharSize();
		if (temp > 0) {
			delay += temp;
		}
		
	}

	@Override
	protected void onBuilderEndAnimation(CharAnim charAnim, int index) {
	}


	/*获取建议的时间*/
	@Override
	public long getSuggestedTime() {
		return 1200;
	}

	/*重新布置*/
	@Override
	public void reBuilderAnimation() {
		// Both counters must be zero before rebuilding, or the new wave would continue from the
		// previous build's last offset.
		delay = 0;
		charStyleDelay = 0;
		super.reBuilderAnimation();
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
		Paint charp = charAnim.getPaint();
		float offsety = 1f * charp.getFontSpacing();
		animTime = Math.min(time,  getSuggestedTime());
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(charStyle, "offsetY", 0,-offsety);
		objectAnimator.setDuration(100);
		objectAnimator.setStartDelay(Math.max(charStyleDelay - 50, 0));
		charStyle.addStartAnim(objectAnimator);
		
		ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(charStyle, "offsetY", -offsety,0);
		objectAnimator2.setDuration(100);
		objectAnimator2.setStartDelay(Math.max(charStyleDelay - 50, 0) + 100);
		charStyle.addStartAnim(objectAnimator2);

		charStyle.setStartAnimDuration(charStyleDelay + 200);
		charStyle.setForeverLoopAnim(false);
		
		long temp = (animTime - 200) / getCharSize();
		if (temp > 0) {
			charStyleDelay += temp;
		}
		
	}

	@Override
	protected void onBuilderEndAnimation(CharAnim charAnim, CharStyle charStyle, int index) {
		
	}

	@Override
	protected boolean isClipAnimText() {
		return false;
	}
}
