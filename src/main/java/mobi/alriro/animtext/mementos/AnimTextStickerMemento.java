/*
 * Holds the state of an animated text sticker as plain fields: text, colors with separate alpha
 * values, shadow, border, background, box size, gravity, spacing offsets, font name, animation
 * type and a touch point. Every member after the constructor is a plain getter or setter, so
 * values go in and come out unchanged, with no range checks. createVideoSticker supplies the
 * AnimTextSticker instance that this state belongs to. The touch point is kept as two floats
 * rather than as a PointF object.
 */
package mobi.alriro.animtext.mementos;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.Gravity;

import app.AppContextHolder;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.mementos.StickerShowStateMemento;
import mobi.alriro.ffplayerlib.mementos.TouchVideoStickerMemento;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.instatextview.text.TextDrawer;

public class AnimTextStickerMemento extends TouchVideoStickerMemento {
	/**
	 * Java serialization compares this value when reading a stored memento back, so it must stay
	 * fixed for previously saved data to load.
	 */
	private static final long serialVersionUID = -8454892519609356159L;
	/**
	 * The sticker text, kept as a String; it stays null until setCharSequence is called.
	 */
	private String charSequence;
	private TextDrawer.TEXTALIGN align;
	private int textColor = Color.WHITE;//文字颜色
	private int shadowColor = Color.WHITE;//文字投影颜色
	private float radiusShadow;//文字投影径向范围的宽度（模糊半径）
	/**
	 * Alpha on Android's 0–255 scale, kept apart from textColor; the default of 255 leaves the
	 * text fully opaque.
	 */
	private int textAlpha = 255;//文字颜色透明度
	private int borderColor = Color.WHITE;//文字外边框颜色
	/**
	 * Box size defaults to 0 until set, and nothing here keeps it positive.
	 */
	private int width = 0;//文字框宽度
	private int height = 0;//文字框高度
	/**
	 * Both defaults are android.view.Gravity constants that center the text; the setters accept
	 * any int without checking it.
	 */
	private int horTextGravity = Gravity.CENTER_HORIZONTAL;//文字对齐方式：水平居中
	private int verTextGravity = Gravity.CENTER_VERTICAL;//文字对齐方式：竖直居中
	private boolean textBgFilling;
	private boolean useBorder;
	/**
	 * These background fields are protected, unlike the rest, so subclasses can read them
	 * directly; the default color has zero alpha whatever bgAlpha holds.
	 */
	protected int bgColor = Color.TRANSPARENT;//背景颜色
	protected int bgAlpha = 255;//背景颜色透明度
	protected int bgRound = 0;//背景圆角
	private int lineSpaceOffset = 0;//行间距补偿
	private int textSpaceOffset = 0;//字间距补偿
	private String lineRectsJsonData;//文字行rect数据，JSON格式
	private float textSize = 0;//文字大小
	/**
	 * The touch point is kept as two primitive floats; getTouchPoint and setTouchPoint convert to
	 * and from PointF.
	 */
	private float touchX;
	private float touchY;
	private String fontName;
	private AnimTextType animTextType;
	private int colorpos;
	/**
	 * Although marked deprecated, this is still a field, and its getter and setter still hold and
	 * return it.
	 */
	@Deprecated
	private StickerShowStateMemento stickerShowStateMemento;
	private TextDrawer.SHADOWALIGN shadowAlign;

	public AnimTextStickerMemento() {
	}


	public TextDrawer.TEXTALIGN getAlign() {
		return align;
	}


	public AnimTextType getAnimTextType() {
		return animTextType;
	}

	public int getBgAlpha() {
		return bgAlpha;
	}

	public int getBgColor() {
		return bgColor;
	}

	public int getBgRound() {
		return bgRound;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public String getCharSequence() {
		return charSequence;
	}

	public int getColorpos() {
		return colorpos;
	}

	/**
	 * Returns a new AnimTextSticker built with the app-wide context from AppContextHolder; this
	 * method copies none of the fields above into it.
	 */
	@Override
	public VideoSticker createVideoSticker() {
		return new AnimTextSticker(AppContextHolder.context);
	}

	public String getFontName() {
		return fontName;
	}

	public int getHeight() {
		return height;
	}

	public int getHorTextGravity() {
		return horTextGravity;
	}

	public String getLineRectsJsonData() {
		return lineRectsJsonData;
	}

	public int getLineSpaceOffset() {
		return lineSpaceOffset;
	}


	public float getRadiusShadow() {
		return radiusShadow;
	}

	public TextDrawer.SHADOWALIGN getShadowAlign() {
		return shadowAlign;
	}

	public int getShadowColor() {
		return shadowColor;
	}

	public StickerShowStateMemento getStickerShowStateMemento() {
		return stickerShowStateMemento;
	}

	public int getTextAlpha() {
		return textAlpha;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public int getTextSpaceOffset() {
		return textSpaceOffset;
	}

	/**
	 * Builds a new PointF on each call, so changing the returned point leaves the memento
	 * untouched.
	 */
	public PointF getTouchPoint() {
		return new PointF(touchX, touchY);
	}

	public int getVerTextGravity() {
		return verTextGravity;
	}

	public int getWidth() {
		return width;
	}

	public boolean isTextBgFilling() {
		return textBgFilling;
	}

	public boolean isUseBorder() {
		return useBorder;
	}

	public void setAlign(TextDrawer.TEXTALIGN align) {
		this.align = align;
	}

	public void setAnimTextType(AnimTextType animTextType) {
		this.animTextType = animTextType;
	}

	public void setBgAlpha(int bgAlpha) {
		this.bgAlpha = bgAlpha;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setBgRound(int bgRound) {
		this.bgRound = bgRound;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setCharSequence(String charSequence) {
		this.charSequence = charSequence;
	}

	public void setColorpos(int colorpos) {
		this.colorpos = colorpos;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setHorTextGravity(int horTextGravity) {
		this.horTextGravity = horTextGravity;
	}

	public void setLineRectsJsonData(String lineRectsJsonData) {
		this.lineRectsJsonData = lineRectsJsonData;
	}

	public void setLineSpaceOffset(int lineSpaceOffset) {
		this.lineSpaceOffset = lineSpaceOffset;
	}

	public void setRadiusShadow(float radiusShadow) {
		this.radiusShadow = radiusShadow;
	}

	public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
		this.shadowAlign = shadowAlign;
	}

	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
	}

	public void setStickerShowStateMemento(StickerShowStateMemento stickerShowStateMemento) {
		this.stickerShowStateMemento = stickerShowStateMemento;
	}

	public void setTextAlpha(int textAlpha) {
		this.textAlpha = textAlpha;
	}

	public void setTextBgFilling(boolean textBgFilling) {
		this.textBgFilling = textBgFilling;
	}

	public void setUseBorder(boolean useBorder) {
		this.useBorder = useBorder;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setTextSpaceOffset(int textSpaceOffset) {
		this.textSpaceOffset = textSpaceOffset;
	}

	/**
	 * Copies the coordinates instead of keeping p, so later changes to p do not reach the memento;
	 * a null p throws NullPointerException.
	 */
	public void setTouchPoint(PointF p) {
		touchX = p.x;
		touchY = p.y;
	}

	public void setVerTextGravity(int verTextGravity) {
		this.verTextGravity = verTextGravity;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
