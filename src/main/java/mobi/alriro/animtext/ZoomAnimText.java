/*
 * Zooms the text in and out. On start, each character fades from alpha 0 to 255 while its scale
 * shrinks from 6 to 1, with deceleration; on end, scale drops from 1 to 0 and alpha from 255 to 0,
 * with acceleration. As in the other animation types, the overrides come in two sets, one for
 * CharAnim and one for CharAnim.CharStyle. onDraw also scales the whole canvas by the scale of the
 * last CharAnim that had a start animation built, so the layer grows and shrinks around its
 * center.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class ZoomAnimText extends AnimText {
	long animTime;
	/**
	 * This is set by onBuilderStartAnimation and holds only the most recent character passed to
	 * it. It remains null until a start animation has been built.
	 */
	private CharAnim charAnim;
	
	@Override
	public long getCharStyleStartAnimDuration() {
		// Unlike animTime, this reports the fixed 580 regardless of time. If time is shorter, this
		// value exceeds the actual start animator duration.
		return getSuggestedTime();
	}
	
	@Override
	public long getStartAnimDuration() {
		return getSuggestedTime();
	}



	@Override
	protected void iniDefaultCharAnimState(CharAnim ch) {
		ch.setAlpha(255);
		ch.setScaleSize(1f);
	}

	@Override
	protected void iniStartCharAnimState(CharAnim ch) {
		ch.setAlpha(255);
		ch.setScaleSize(1f);
	}

	@Override
	protected void onBuilderEndAnimation(CharAnim ch, int charSize) {


		ValueAnimator sizeAnim=ObjectAnimator.ofFloat(ch, "scaleSize", 1.0f, 0.0f);
		sizeAnim.setDuration(animTime);
		sizeAnim.setInterpolator(new AccelerateInterpolator());
		ch.addEndAnim(sizeAnim);



		ValueAnimator alphaAnim=ObjectAnimator.ofInt(ch, "alpha", 255, 0);
		alphaAnim.setDuration(animTime);
		alphaAnim.setInterpolator(new AccelerateInterpolator());
		ch.addEndAnim(alphaAnim);

		ch.setEndAnimDuration(animTime);
	}

	@Override
	protected void onBuilderStartAnimation(CharAnim ch, int charSize) {
		// Remembering this character lets onDraw read its animated scale on each frame.
		this.charAnim=ch;
		ValueAnimator alphaAnim=ObjectAnimator.ofInt(ch, "alpha", 0,255);
		alphaAnim.setDuration(animTime);
		alphaAnim.setInterpolator(new DecelerateInterpolator());
		ch.addStartAnim(alphaAnim);
		
		// At scale 6 the character begins six times larger while fully transparent, then settles
		// to normal size as it becomes opaque.
		ValueAnimator sizeAnim=ObjectAnimator.ofFloat(ch, "scaleSize", 6.0f,1.0f);
		sizeAnim.setDuration(animTime);
		sizeAnim.setInterpolator(new DecelerateInterpolator());
		ch.addStartAnim(sizeAnim);

		ch.setStartAnimDuration(animTime);
	}

	@Override
	protected boolean isClipAnimText() {
		return false;
	}

	@Override
	public void onDraw(Canvas canvas, long now) {
		// The scale pivots on the center, width/2 by height/2. It is applied before super.onDraw,
		// so all of that drawing is scaled. Without a remembered character, drawing is unscaled.
		if(charAnim!=null)
		canvas.scale(charAnim.getScaleSize(), charAnim.getScaleSize(), width/2f, height/2f);
		super.onDraw(canvas, now);
	}
	
	@Override
	public void reBuilderAnimation() {
		// Time, capped at 580. For example, time 300 gives 300, while time 1000 gives 580.
		animTime=Math.min(time, getSuggestedTime());
		super.reBuilderAnimation();
	}
	
	@Override
	public long getSuggestedTime() {
		return 580;
	}


	@Override
	protected void iniDefaultCharAnimState(CharAnim textAnim,CharAnim.CharStyle ch) {
		ch.setTextAlpha(255);
		ch.setScaleSize(1f);
	}

	@Override
	protected void iniStartCharAnimState(CharAnim textAnim,CharAnim.CharStyle ch) {
		ch.setTextAlpha(255);
		ch.setScaleSize(1f);
	}

	@Override
	protected void onBuilderEndAnimation(CharAnim textAnim,CharAnim.CharStyle ch, int charSize) {
		ValueAnimator sizeAnim=ObjectAnimator.ofFloat(ch, "scaleSize", 1.0f, 0.0f);
		sizeAnim.setDuration(animTime);
		sizeAnim.setInterpolator(new AccelerateInterpolator());
		ch.addEndAnim(sizeAnim);
		ValueAnimator alphaAnim=ObjectAnimator.ofInt(ch, "textAlpha", 255, 0);
		alphaAnim.setDuration(animTime);
		alphaAnim.setInterpolator(new AccelerateInterpolator());
		ch.addEndAnim(alphaAnim);
		ch.setEndAnimDuration(animTime);
	}

	@Override
	protected void onBuilderStartAnimation(CharAnim textAnim,CharAnim.CharStyle ch, int charSize) {
		ValueAnimator alphaAnim=ObjectAnimator.ofInt(ch, "textAlpha", 0,255);
		alphaAnim.setDuration(animTime);
		alphaAnim.setInterpolator(new DecelerateInterpolator());
		ch.addStartAnim(alphaAnim);
		ValueAnimator sizeAnim=ObjectAnimator.ofFloat(ch, "scaleSize", 6.0f,1.0f);
		sizeAnim.setDuration(animTime);
		sizeAnim.setInterpolator(new DecelerateInterpolator());
		ch.addStartAnim(sizeAnim);
		ch.setStartAnimDuration(animTime);
	}
}
