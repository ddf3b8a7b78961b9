/*
 * Pops text in by animating one shared scale for the whole canvas while each character or style
 * fades its alpha, then plays a shorter wobble and fade on exit. Every start and end builder adds
 * a whScale animator aimed at this object, so all characters drive the same field. The canvas is
 * scaled once per frame around the view centre before anything is drawn. reBuilderAnimation sets
 * animTime before handing over to the base class. onDraw then draws the characters in passes,
 * followed by the styles regrouped by their position in each character's style list.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopUpAnimText extends AnimText {

	/**
	 * Length of every animator here, in ms; recomputed in reBuilderAnimation.
	 */
	private long animTime;
	/**
	 * Canvas scale factor, written by the animators through setWhScale and read in onDraw.
	 */
	private float whScale;
	@Override
	protected boolean isClipAnimText() {
		return false;
	}

	@Override
	protected void iniDefaultCharAnimState(CharAnim charAnim) {
		charAnim.setAlpha(255);
	}

	@Override
	protected void onBuilderStartAnimation(CharAnim charAnim, int index) {
		// Keyframes are spread evenly over animTime: at 600 ms the scale goes 0.8, 1.3, 0.8, 1.2
		// and settles at 1.0, one segment every 150 ms.
		ValueAnimator scale = ObjectAnimator.ofFloat(this, "whScale",  0.8f,1.3f, 0.8f, 1.2f,1.0f);
		scale.setDuration(animTime);
		ValueAnimator ta = ObjectAnimator.ofInt(charAnim, "alpha", 000, 255);
		ta.setDuration(animTime);
		charAnim.addStartAnim(scale);
		charAnim.addStartAnim(ta);
		charAnim.setStartAnimDuration(animTime);
	}

	@Override
	protected void onBuilderEndAnimation(CharAnim charAnim, int index) {
		// The exit wobble has three segments; at 600 ms each lasts 200 ms, ending at 0.8 as alpha
		// reaches 0.
		ValueAnimator scale = ObjectAnimator.ofFloat(this, "whScale",  1f, 0.8f, 1.2f, 0.8f);
		scale.setDuration(animTime);
		ValueAnimator ta = ObjectAnimator.ofInt(charAnim, "alpha", 255, 0);
		ta.setDuration(animTime);
		charAnim.addEndAnim(scale);
		charAnim.addEndAnim(ta);
		charAnim.setEndAnimDuration(animTime);
	}

	@Override
	public void onDraw(Canvas canvas, long time) {
		// Iterates a copy so changes to charAnimList during drawing don't disturb the loops.
		List<CharAnim> list = new ArrayList<>(charAnimList);
		// Scales around the view centre; the canvas is not restored here, so the scale also covers
		// the style drawing below.
		canvas.scale(whScale, whScale, width / 2f, height / 2f);
		// Separate passes: every border is drawn before any shadow, and every shadow before any
		// text, so no character's border covers a neighbour's glyph.
		for (CharAnim d : list) {
			d.onPreDraw(time);
		}
		for (CharAnim d : list) {
			d.drawTextBorder(canvas);
		}
		for (CharAnim d : list) {
			d.drawShadow(canvas);
		}
		for (CharAnim d : list) {
			d.drawText(canvas);
		}


		// 逐个属性动画
		Map<Integer, List<CharAnim.CharStyle>> integerListMap = getIntegerListMap();
		// Groups are drawn in index order, so later style layers sit over earlier ones; a missing
		// group is skipped.
		for (int i = 0; i < integerListMap.size(); i++) {
			List<CharAnim.CharStyle> styles = integerListMap.get(i);
			if (styles == null) {
				continue;
			}
			for (CharAnim.CharStyle style : styles) {
				style.onPreDraw(style, time);
			}
			for (CharAnim.CharStyle d : styles) {
				d.drawTextBorder(canvas);
			}
			for (CharAnim.CharStyle d : styles) {
				d.drawShadow(canvas);
			}
			for (CharAnim.CharStyle d : styles) {
				d.drawText(canvas);
			}
		}
	}

	@Override
	protected void iniStartCharAnimState(CharAnim charAnim) {
		charAnim.setAlpha(255);
	}

	@Override
	public long getStartAnimDuration() {
		return animTime;
	}

	@Override
	public long getSuggestedTime() {
		return 1200;
	}

	/**
	 * ObjectAnimator finds these accessors by the property name "whScale", so renaming them stops
	 * the scale animation.
	 */
	public float getWhScale() {
		return whScale;
	}

	public void setWhScale(float whScale) {
		this.whScale = whScale;
	}

	@Override
	protected void iniDefaultCharAnimState(CharAnim charAnim, CharAnim.CharStyle charAnim1) {
		charAnim1.setTextAlpha(255);
	}

	@Override
	protected void onBuilderStartAnimation(CharAnim charAnim, CharAnim.CharStyle charAnim1, int index) {
		ValueAnimator scale = ObjectAnimator.ofFloat(this, "whScale",  0.8f,1.3f, 0.8f, 1.2f,1.0f);
		scale.setDuration(animTime);
		ValueAnimator ta = ObjectAnimator.ofInt(charAnim1, "textAlpha", 000, 255);
		ta.setDuration(animTime);
		charAnim1.addStartAnim(scale);
		charAnim1.addStartAnim(ta);
		charAnim1.setStartAnimDuration(animTime);
	}

	@Override
	protected void onBuilderEndAnimation(CharAnim charAnim, CharAnim.CharStyle charAnim1, int index) {
		ValueAnimator scale = ObjectAnimator.ofFloat(this, "whScale",  1f, 0.8f, 1.2f, 0.8f);
		scale.setDuration(animTime);
		ValueAnimator ta = ObjectAnimator.ofInt(charAnim1, "textAlpha", 255, 0);
		ta.setDuration(animTime);
		charAnim1.addEndAnim(scale);
		charAnim1.addEndAnim(ta);
		charAnim1.setEndAnimDuration(animTime);
	}

	@Override
	protected void iniStartCharAnimState(CharAnim charAnim, CharAnim.CharStyle charAnim1) {
		charAnim1.setTextAlpha(255);
	}

	@Override
	public long getCharStyleStartAnimDuration() {
		return animTime;
	}

	@Override
	public void reBuilderAnimation() {
		// Capped at half the suggested 1200 ms: time 2000 gives min(1000, 600) = 600, and time 800
		// gives 400. It is assigned before the super call so any animation built during that call
		// uses the new value.
		animTime = Math.min(time / 2, getSuggestedTime() / 2);
		super.reBuilderAnimation();
	}

	/**
	 * Regroups styles by position: entry i holds the i-th style of every character that has
	 * more than i styles. The first character's style count sets how many groups there are.
	 */
	private Map<Integer,List<CharAnim.CharStyle> > getIntegerListMap() {
		List<List<CharAnim.CharStyle>> list = new ArrayList<>();
		Map<Integer,List<CharAnim.CharStyle> > map = new HashMap<>();

		// Each call refills the shared drawCharAnimList from charAnimList as a side effect.
		drawCharAnimList.clear();
		drawCharAnimList.addAll(charAnimList);
		if (!drawCharAnimList.isEmpty()) {
			for (int i = 0; i < drawCharAnimList.size(); i++) {
				List<CharAnim.CharStyle> styles = drawCharAnimList.get(i).getStyleList();
				// Characters without styles contribute nothing to any group.
				if (styles == null || styles.isEmpty()) {
					continue;
				}
				list.add(styles);
			}

			// Example: a first character with 2 styles and a second with 3 give groups 0 and 1,
			// each holding one style from each character; the second character's third style is
			// not drawn.
			int styleCount = drawCharAnimList.get(0).getStyleList() == null ? 0 : drawCharAnimList.get(0).getStyleList().size();
			for (int i = 0; i < styleCount; i++) {
				List<CharAnim.CharStyle> styles = new ArrayList<>();
				for (int j = 0; j < list.size(); j++) {
					List<CharAnim.CharStyle> styleList = list.get(j);
					if (i < styleList.size()) styles.add(styleList.get(i));
				}
				map.put(i, styles);
			}
		}
		return map;
	}
}
