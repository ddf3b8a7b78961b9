/*
 * Fades each character in while it sharpens and slides into place, and plays the reverse to remove
 * it. Each start builder attaches four animators to a CharAnim or a CharStyle: alpha 0→255 over
 * 100 ms, then a blur of 1.5 dp falling to 0, a size offset rising from −0.8×text size to 0 and an
 * x offset falling from a quarter of that to 0, the last three over 450 ms with deceleration. The
 * end builders mirror these with acceleration curves. The iniStart and iniDefault hooks set the
 * hidden and resting values that these animators run from and back to.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import util.DensityUtil;

import app.AppContextHolder;

public class FaderAnimText extends AnimText {

	@Override
	protected void onBuilderStartAnimation(CharAnim charAnim, int index) {
		// The offset scales with text size: at 40 px text it is 32 px, so offsetSize runs from −32
		// to 0 and offsetx from 8 to 0.
		float offset = charAnim.getPaint().getTextSize()*0.8f;
		ValueAnimator f0 = ObjectAnimator.ofInt(charAnim,"alpha",0,255);
		f0.setDuration(100);
		charAnim.addStartAnim(f0);

		ValueAnimator f1 = ObjectAnimator.ofFloat(charAnim,"blurRadius",DensityUtil.dip2px(AppContextHolder.context,1.5f),0);
		f1.setDuration(450);
		f1.setInterpolator(new DecelerateInterpolator());
		charAnim.addStartAnim(f1);

		ValueAnimator f2 = ObjectAnimator.ofFloat(charAnim,"offsetSize",-offset,0);
		f2.setDuration(450);
		f2.setInterpolator(new DecelerateInterpolator());
		charAnim.addStartAnim(f2);

		ValueAnimator f3 = ObjectAnimator.ofFloat(charAnim,"offsetx",offset/4,0);
		f3.setDuration(450);
		f3.setInterpolator(new DecelerateInterpolator());
		charAnim.addStartAnim(f3);

		// Set to the longest animator, 450 ms; the 100 ms alpha animator has already finished by
		// then.
		charAnim.setStartAnimDuration(450);

	}

	@Override
	protected void onBuilderEndAnimation(CharAnim charAnim,  int index) {
		float offset = charAnim.getPaint().getTextSize()*0.8f;
		ValueAnimator f0 = ObjectAnimator.ofInt(charAnim,"alpha",255,0);
		f0.setDuration(100);
		// With 350 ms of delay plus 100 ms of fading, alpha reaches 0 at 450 ms. The character
		// therefore stays visible while it blurs and drifts, and vanishes only as the other
		// animators finish.
		f0.setStartDelay(350);
        charAnim.addEndAnim(f0);

		ValueAnimator f1 = ObjectAnimator.ofFloat(charAnim,"blurRadius",0,DensityUtil.dip2px(AppContextHolder.context,1.5f));
		f1.setDuration(450);
		f1.setInterpolator(new AccelerateInterpolator());
		charAnim.addEndAnim(f1);

		ValueAnimator f2 = ObjectAnimator.ofFloat(charAnim,"offsetSize",0,-offset);
		f2.setDuration(450);
		f2.setInterpolator(new AccelerateInterpolator());
        charAnim.addEndAnim(f2);

		ValueAnimator f3 = ObjectAnimator.ofFloat(charAnim,"offsetx",0,offset/4);
		f3.setDuration(450);
		f3.setInterpolator(new AccelerateInterpolator());
        charAnim.addEndAnim(f3);

		charAnim.setEndAnimDuration(450);
	}

	@Override
	protected void iniDefaultCharAnimState(CharAnim charAnim) {
		charAnim.setAlpha(255);
		charAnim.setBlurRadius(0);
		charAnim.setOffsetSize(0);
		charAnim.setOffsetx(0);
	}

	@Override
	protected void iniStartCharAnimState(CharAnim charAnim) {
		charAnim.setAlpha(0);
		// Uses the same alpha and blur values that the start animators begin from, so a character
		// waiting to animate starts invisible and blurred.
		charAnim.setBlurRadius(DensityUtil.dip2px(AppContextHolder.context,1.5f));
	}

	@Override
	protected void onBuilderEndAnimation(CharAnim charAnim, CharAnim.CharStyle charStyle, int index) {
		float offset = charAnim.getPaint().getTextSize()*0.8f;
		// This mirrors the CharAnim end animation, but the animators target CharStyle properties.
		// ObjectAnimator finds setters from these strings, so the property name must match each
		// class's setter: "offsetX" here and "offsetx" on CharAnim.
		ValueAnimator f0 = ObjectAnimator.ofInt(charStyle,"textAlpha",255,0);
		f0.setDuration(100);
		f0.setStartDelay(350);
		charStyle.addEndAnim(f0);

		ValueAnimator f1 = ObjectAnimator.ofFloat(charStyle,"blurRadius",0,DensityUtil.dip2px(AppContextHolder.context,1.5f));
		f1.setDuration(450);
		f1.setInterpolator(new AccelerateInterpolator());
		charStyle.addEndAnim(f1);

		ValueAnimator f2 = ObjectAnimator.ofFloat(charStyle,"offsetSize",0,-offset);
		f2.setDuration(450);
		f2.setInterpolator(new AccelerateInterpolator());
		charStyle.addEndAnim(f2);

		ValueAnimator f3 = ObjectAnimator.ofFloat(charStyle,"offsetX",0,offset/4);
		f3.setDuration(450);
		f3.setInterpolator(new AccelerateInterpolator());
		charStyle.addEndAnim(f3);

		charStyle.setEndAnimDuration(450);
	}

	@Override
	protected void onBuilderStartAnimation(CharAnim charAnim, CharAnim.CharStyle charStyle, int index) {
		float offset = charAnim.getPaint().getTextSize()*0.8f;
		ValueAnimator f0 = ObjectAnimator.ofInt(charStyle,"textAlpha",0,255);
		f0.setDuration(100);
		charStyle.addStartAnim(f0);

		ValueAnimator f1 = ObjectAnimator.ofFloat(charStyle,"blurRadius",DensityUtil.dip2px(AppContextHolder.context,1.5f),0);
		f1.setDuration(450);
		f1.setInterpolator(new DecelerateInterpolator());
		charStyle.addStartAnim(f1);

		ValueAnimator f2 = ObjectAnimator.ofFloat(charStyle,"offsetSize",-offset,0);
		f2.setDuration(450);
		f2.setInterpolator(new DecelerateInterpolator());
		charStyle.addStartAnim(f2);

		ValueAnimator f3 = ObjectAnimator.ofFloat(charStyle,"offsetX",offset/4,0);
		f3.setDuration(450);
		f3.setInterpolator(new DecelerateInterpolator());
		charStyle.addStartAnim(f3);

		charStyle.setStartAnimDuration(450);
	}

	@Override
	protected void iniDefaultCharAnimState(CharAnim charAnim, CharAnim.CharStyle charStyle) {
		charStyle.setTextAlpha(255);
		charStyle.setBlurRadius(0);
		charStyle.setOffsetSize(0);
		charStyle.setOffsetX(0);
	}

	@Override
	protected void iniStartCharAnimState(CharAnim charAnim, CharAnim.CharStyle charStyle) {
		charStyle.setTextAlpha(0);
		charStyle.setBlurRadius(DensityUtil.dip2px(AppContextHolder.context,1.5f));
	}

	@Override
	protected boolean isClipAnimText() {
		return false;
	}

    @Override
    public long getStartAnimDuration() {
        // Reports 500 ms, which is 50 ms longer than the 450 ms each character's start animators
        // take.
        return 500;
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return 500;
    }
}
