/*
 * Slides each character vertically. On start, its y offset runs from -height to 0 with
 * deceleration; on end, from 0 to height with acceleration. The clip flag keeps the off-band part
 * hidden. Two parallel sets of overrides give the same motion to whole CharAnim objects and to
 * CharAnim.CharStyle objects. reBuilderAnimation recomputes animTime before the superclass
 * rebuilds, so every animator built afterwards uses the new duration.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class VerTranAnimText extends AnimText {
	/**
	 * This is the length of one slide, in or out, and stays 0 until reBuilderAnimation runs.
	 */
	private long animTime;

	public VerTranAnimText() {
		super();
	}
	
	@Override
	public long getCharStyleStartAnimDuration() {
		return animTime;
	}

	@Override
	public long getStartAnimDuration() {
		return animTime;
	}
	
	@Override
	protected void iniDefaultCharAnimState(CharAnim ch) {
		ch.setOffsety(0);
	}

	@Override
	protected void iniStartCharAnimState(CharAnim ch) {
		ch.setOffsety(0);
	}

	@Override
	protected void onBuilderEndAnimation(CharAnim ch, int charSize) {
		ValueAnimator animator = ObjectAnimator.ofFloat(ch, "offsety", 0, height);
		animator.setDuration(animTime );
		ch.addEndAnim(animator);
		animator.setInterpolator(new AccelerateInterpolator());
		ch.setEndAnimDuration(animTime );
	}

	@Override
	protected void onBuilderStartAnimation(CharAnim ch, int charSize) {

		ValueAnimator animator = ObjectAnimator.ofFloat(ch, "offsety", -height, 0);
		animator.setDuration(animTime);
		animator.setInterpolator(new DecelerateInterpolator());
		ch.addStartAnim(animator);
		ch.setStartAnimDuration(animTime);
	}

	@Override
	protected boolean isClipAnimText() {
		return true;
	}

	@Override
	public void reBuilderAnimation() {
		// Half of time, capped at half of the suggested 1100. For example, time 800 gives min(400,
		// 550) = 400, while time 2000 gives 550. This uses long division.
		animTime=Math.min(time/2,getSuggestedTime()/2);
		super.reBuilderAnimation();
	}
	
	@Override
	public long getSuggestedTime() {
		return 1100;
	}


	@Override
	protected void iniDefaultCharAnimState(CharAnim textAnim,CharAnim.CharStyle ch) {
		ch.setOffsetY(0);
	}

	@Override
	protected void iniStartCharAnimState(CharAnim textAnim,CharAnim.CharStyle ch) {
		ch.setOffsetY(0);
	}

	@Override
	protected void onBuilderEndAnimation(CharAnim textAnim, CharAnim.CharStyle ch, int charSize) {
		// The property name "offsetY" differs in case from "offsety" above, matching a setter
		// named setOffsetY on CharStyle.
		ValueAnimator animator = ObjectAnimator.ofFloat(ch, "offsetY", 0, height);
		animator.setDuration(animTime );
		ch.addEndAnim(animator);
		animator.setInterpolator(new AccelerateInterpolator());
		ch.setEndAnimDuration(animTime );
	}

	@Override
	protected void onBuilderStartAnimation(CharAnim textAnim, CharAnim.CharStyle ch, int charSize) {
		ValueAnimator animator = ObjectAnimator.ofFloat(ch, "offsetY", -height, 0);
		animator.setDuration(animTime);
		animator.setInterpolator(new DecelerateInterpolator());
		ch.addStartAnim(animator);
		ch.setStartAnimDuration(animTime);
	}
}
