/*
 * Slides text horizontally. Start animators move each character's x offset from −width to 0 with
 * deceleration, and end animators move it from 0 to +width with acceleration; this holds on both
 * the CharAnim and the CharStyle paths. reBuilderAnimation sets animTime to half of the smaller of
 * time and the 1100 ms suggested time before the base rebuild runs. Every builder and duration
 * getter then uses animTime, and both initial-state hooks place the offset at 0.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class HorTranAnimText extends AnimText {
/**
 * Set only in reBuilderAnimation. With time 800 it becomes min(400, 550) = 400 ms; with time 2000
 * it becomes 550 ms.
 */
private long animTime;
	@Override
	protected void onBuilderStartAnimation(CharAnim charAnim, int index) {
		ValueAnimator f2 = ObjectAnimator.ofFloat(charAnim,"offsetx",-width,0);
		f2.setDuration(animTime);
        charAnim.addStartAnim(f2);
		f2.setInterpolator(new DecelerateInterpolator());
		charAnim.setStartAnimDuration(animTime);
	}

	@Override
	protected void iniDefaultCharAnimState(CharAnim charAnim) {
		charAnim.setOffsetx(0);
	}

	@Override
	protected void iniStartCharAnimState(CharAnim charAnim) {
		charAnim.setOffsetx(0);
	}

	@Override
	protected void onBuilderEndAnimation(CharAnim charAnim,  int index) {
		ValueAnimator f3 = ObjectAnimator.ofFloat(charAnim,"offsetx",0,width);
		f3.setDuration(animTime);
        charAnim.addEndAnim(f3);
		f3.setInterpolator(new AccelerateInterpolator());
		charAnim.setEndAnimDuration(animTime);
	}


	@Override
	public long getCharStyleStartAnimDuration() {
		// Returns the same animTime the builders use, so the reported length matches one slide.
		return animTime;
	}

	@Override
	public long getStartAnimDuration() {
		return animTime;
	}

	@Override
	public void reBuilderAnimation() {
		animTime = Math.min(time/2,getSuggestedTime()/2);
		super.reBuilderAnimation();
	}

	@Override
	protected void iniDefaultCharAnimState(CharAnim charAnim, CharAnim.CharStyle charStyle) {
		charStyle.setOffsetX(0);
	}

	@Override
	protected void iniStartCharAnimState(CharAnim charAnim, CharAnim.CharStyle charStyle) {
		charStyle.setOffsetX(0);
	}

	@Override
	protected void onBuilderEndAnimation(CharAnim charAnim, CharAnim.CharStyle charStyle, int index) {
		ValueAnimator f3 = ObjectAnimator.ofFloat(charStyle,"offsetX",0,width);
		f3.setDuration(animTime);
		charStyle.addEndAnim(f3);
		f3.setInterpolator(new AccelerateInterpolator());
		charStyle.setEndAnimDuration(animTime);

	}

	@Override
	protected void onBuilderStartAnimation(CharAnim charAnim, CharAnim.CharStyle charStyle, int index) {
		ValueAnimator f2 = ObjectAnimator.ofFloat(charStyle,"offsetX",-width,0);
		f2.setDuration(animTime);
		charStyle.addStartAnim(f2);
		f2.setInterpolator(new DecelerateInterpolator());
		charStyle.setStartAnimDuration(animTime);
	}

	@Override
	public long getSuggestedTime() {
		return 1100;
	}

	@Override
	protected boolean isClipAnimText() {
		return true;
	}
}
