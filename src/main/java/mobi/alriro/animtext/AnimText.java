/*
 * Base class for text animations over a list of CharAnim items, each of which may carry a list of
 * CharStyle layers. reBuilderAnimation clears the animators, then calls the subclass hooks for
 * start state, start animation and end animation on each item and on each of its layers.
 * initAnimText and setDuration both rerun it, so size and time take effect at once. onDraw renders
 * all items first, then each layer index across the items. Within each group it runs pre-draw,
 * then borders, shadows and text as separate passes, so no border or shadow covers another item's
 * text.
 */
package mobi.alriro.animtext;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AnimText {
	protected float width, height;
	protected long startTime, endTime;
	/**
	 * Duration in ms that subclasses read while building animators; setDuration rebuilds after
	 * changing it.
	 */
	public long time = 1000;
	protected boolean isClip;
	private boolean isShowAnimDefaultState = false;
	/**
	 * Copy-on-write, so items can be added or cleared while a draw iterates; onDraw still works on
	 * its own snapshot.
	 */
	protected List<CharAnim> charAnimList = new CopyOnWriteArrayList<CharAnim>();
	protected List<CharAnim> drawCharAnimList = new ArrayList<CharAnim>();
	/**
	 * Maps each layer index to the CharStyles at that index across all items; it is rebuilt on
	 * every onDraw.
	 */
	private Map<Integer, List<CharAnim.CharStyle>> listMap = new HashMap<Integer, List<CharAnim.CharStyle>>();

	/**
	 * Transposes the per-item style lists into per-index groups. For example, items A [a0, a1] and
	 * B [b0] give 0 -> [a0, b0] and 1 -> [a1]. The number of indices comes from the first item's
	 * list alone, so extra entries in later, longer lists are left out. Items with null or empty
	 * lists contribute nothing.
	 */
	private Map<Integer, List<CharAnim.CharStyle>> getIntegerListMap() {
		Map<Integer, List<CharAnim.CharStyle>> map = new HashMap<Integer, List<CharAnim.CharStyle>>();
		List<List<CharAnim.CharStyle>> allist = new ArrayList<List<CharAnim.CharStyle>>();
		drawCharAnimList.clear();
		drawCharAnimList.addAll(charAnimList);
		if (drawCharAnimList.isEmpty()) {
			return map;
		}
		for (int i = 0; i < drawCharAnimList.size(); i++) {
			List<CharAnim.CharStyle> alist = drawCharAnimList.get(i).getStyleList();
			if (alist != null && !alist.isEmpty()) {
				// 装入这个字字符个数的字符样式
				allist.add(alist);
			}
		}
		// 一组文字。抽离每个字符,第几个字符就在alist的第几位
		int charStyleSize = drawCharAnimList.get(0).getStyleList() == null ? 0 : drawCharAnimList.get(0).getStyleList().size();
		for (int i = 0; i < charStyleSize; i++) {
			List<CharAnim.CharStyle> alist = new ArrayList<CharAnim.CharStyle>();
			// 分别拿出每个list的第i个
			for (int j = 0; j < allist.size(); j++) {
				if (i < allist.get(j).size()) {
					alist.add(allist.get(j).get(i));
				}
			}
			map.put(i, alist);
		}

		return map;
	}

	public void addCharAnim(CharAnim charAnim) {
		charAnimList.add(charAnim);
	}

	public void addStyleChar(StandardTextLayerStyle style) {
		for (int i = 0; i < charAnimList.size(); i++) {
			charAnimList.get(i).addStyleChar(style);
		}
	}

	public void clearCharAnim() {
		charAnimList.clear();
	}

	public void clearTextLayer() {
		for (int i = 0; i < charAnimList.size(); i++) {
			charAnimList.get(i).clearLayerStyle();
		}
	}

	/**
	 * An index past the end yields a fresh placeholder holding a space instead of throwing, but a
	 * negative index still throws from the list.
	 */
	public CharAnim getCharAnimFromIndex(int index) {

		if (index < charAnimList.size()) {
			return charAnimList.get(index);
		} else {
			return new CharAnim(" ", new DefaultAnimText());
		}
	}

	public int getCharSize() {
		return charAnimList.size();
	}

	public long getEndTime() {
		return endTime;
	}

	public float getHeight() {
		return height;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Reads only the first item's layer count, and returns 0 when there are no items.
	 */
	public int getStyleCount() {
		if (charAnimList.size() == 0) {
			return 0;
		}
		return charAnimList.get(0).styleList.size();
	}

	public float getWidth() {
		return width;
	}

	protected abstract boolean isClipAnimText();

	/**
	 * The per-layer hooks default to doing nothing; only the per-item overloads are abstract.
	 */
	protected void iniDefaultCharAnimState(CharAnim charAnim, CharAnim.CharStyle charStyle) {
	}

	protected abstract void iniDefaultCharAnimState(CharAnim charAnim);

	protected void iniStartCharAnimState(CharAnim charAnim, CharAnim.CharStyle charStyle) {
	}

	protected abstract void iniStartCharAnimState(CharAnim charAnim);

	public void initAnimText(float width, float height) {
		this.width = width;
		this.height = height;
		// Rebuilds so that animators built from width and height pick up the new size.
		reBuilderAnimation();
	}

	public boolean isClip() {
		return isClip;
	}

	protected void onBuilderEndAnimation(CharAnim charAnim, CharAnim.CharStyle charStyle, int index) {
	}

	protected abstract void onBuilderEndAnimation(CharAnim charAnim, int index);

	protected void onBuilderStartAnimation(CharAnim charAnim, CharAnim.CharStyle charStyle, int index) {
	}

	protected abstract void onBuilderStartAnimation(CharAnim charAnim, int index);

	public void onDraw(Canvas canvas, long currAnimTime) {
		// The snapshot makes all four passes iterate the same items even if the list changes
		// mid-draw.
		List<CharAnim> aCharAnimList = new ArrayList<CharAnim>(charAnimList);
		for (CharAnim charAnim : aCharAnimList) {
			charAnim.setDefaultState(isShowAnimDefaultState);
			charAnim.onPreDraw(currAnimTime);
		}
		for (CharAnim charAnim : aCharAnimList) {
			charAnim.drawTextBorder(canvas);
		}
		for (CharAnim charAnim : aCharAnimList) {
			charAnim.drawShadow(canvas);
		}
		for (CharAnim charAnim : aCharAnimList) {
			charAnim.drawText(canvas);
		}
		listMap = getIntegerListMap();
		// Keys run from 0 to size - 1 without gaps, so a plain index loop reaches every layer
		// group.
		for (int i = 0; i < listMap.size(); i++) {
			List<CharAnim.CharStyle> alist = listMap.get(i);
			if (alist != null) {
				for (CharAnim.CharStyle al : alist) {
					al.setDefaultState(isShowAnimDefaultState);
					al.onPreDraw(al, currAnimTime);// 动画
				}
				for (CharAnim.CharStyle al : alist) {
					al.drawTextBorder(canvas);// 描边
				}
				for (CharAnim.CharStyle al : alist) {
					al.drawShadow(canvas);// 阴影
				}
				for (CharAnim.CharStyle al : alist) {
					al.drawText(canvas);// 绘制文字
				}
			}
		}
	}

	public void reBuilderAnimation() {
		// The clip flag is reset from the subclass on every rebuild, replacing any earlier setClip
		// value.
		isClip = isClipAnimText();
		for (int i = 0; i < getCharSize(); i++) {
			CharAnim ca = getCharAnimFromIndex(i);
			if (ca != null) {
				// Clearing first makes a rebuild replace the item's animators rather than stack
				// new ones on the old.
				ca.clearAnimators();
				iniStartCharAnimState(ca);
				onBuilderStartAnimation(ca, i);
				onBuilderEndAnimation(ca, i);

				for (int j = 0; j < ca.getStyleList().size(); j++) {
					CharAnim.CharStyle charStyle = ca.getStyleList().get(j);
					charStyle.clearAnimators();
					iniStartCharAnimState(ca, charStyle);
					onBuilderStartAnimation(ca, charStyle, i);
					onBuilderEndAnimation(ca, charStyle, i);
				}

			}
		}
	}

	public void setClip(boolean isClip) {
		this.isClip = isClip;
	}

	public void setDuration(long timeDuration) {
		time = timeDuration;
		reBuilderAnimation();
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setShowAnimDefaultState(boolean isShowAnimDefaultState) {
		this.isShowAnimDefaultState = isShowAnimDefaultState;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	// 从内存中设置对应的样式
	public void updateStyleChar(int i, StandardTextLayerStyle item) {
		// Only negative indices return here; indices that are too large are caught per item below.
		if (i < 0) {
			return;/* 判断数字，超出范围 */
		}
		List<CharAnim> aCharAnimList = new ArrayList<CharAnim>(charAnimList);
		for (int j = 0; j < aCharAnimList.size(); j++) {
			CharAnim charAnim = aCharAnimList.get(j);// 把整个文本行拿出来
			List<CharAnim.CharStyle> mCharStyleList = charAnim.getStyleList();
			// This returns rather than continues, so the first item lacking layer i ends the
			// update for every item after it.
			if (mCharStyleList == null || mCharStyleList.isEmpty()) {
				return;
			}
			if (mCharStyleList.size() <= i) {
				return;
			}
			CharAnim.CharStyle mCharStyle = mCharStyleList.get(i);
			// Text size and typeface come from the owning item; the other values come from item.
			mCharStyle.setTextSize(charAnim.getSize());// 文字大小
			mCharStyle.setTextAlpha(item.getTextAlpha());// 文字透明度
			mCharStyle.setTextColor(item.getTextColor());// 文字颜色
			mCharStyle.setSkew(item.getSkew());//文字倾斜度
			mCharStyle.setShadowAlign(item.getShadowAlign());// 阴影角度
			mCharStyle.setShadowLayer(item.getRadiusShadow(), item.getDxShadow(), item.getDyShadow(),
					item.getShadowColor());// 阴影
			mCharStyle.setBorderColor(item.getBorderColor());// 边框颜色
			mCharStyle.setBorderAlpha(item.getBorderAlpha());// 边框透明度
			mCharStyle.setUseBorder(item.isUseBorder());// 使用边框
			mCharStyle.setBorderWidth(item.getBorderWidth());// 描边宽度
			mCharStyle.setTypeface(charAnim.getTypeface());// 字体
			mCharStyle.setOffsetX(item.getOffsetX());// X偏移
			mCharStyle.setOffsetY(item.getOffsetY());// y偏移
			mCharStyle.setTextSpaceOffset(item.getTextSpaceOffset());// 字间距
			mCharStyle.setLineSpaceOffset(item.getLineSpaceOffset());// 行间距
			mCharStyle.setBoldIncline(item.isBold(), item.isIncline());// 是否加粗，是否倾斜
			mCharStyle.setDashedLine(item.isDashedLine());// 虚线
			mCharStyle.setTextureBitmap(item.getTexture());// 文字贴图
			mCharStyle.setBorderTexture(item.getBorderTexture());// 描边贴图
		}
	}

	public long getSuggestedTime() {
		return 3000;
	}

	public abstract long getStartAnimDuration();

	/**
	 * Zero by default: layers get no start animation duration unless a subclass overrides this.
	 */
	public long getCharStyleStartAnimDuration() {
		return 0;
	}

}
