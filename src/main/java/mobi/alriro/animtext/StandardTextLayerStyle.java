/*
 * Holds every style setting of one text layer as plain mutable fields: colours, shadow, border,
 * alignment, spacing, transform flags, font and textures. Each field has a getter and a setter,
 * and none of them checks its value. copy() builds a new holder by passing this object's values
 * through each setter. createMemento() and onRestoreFromMemento() move the same settings to and
 * from a TextLayerStyle snapshot. That snapshot carries font and texture names but not the
 * Typeface or Bitmap objects, so those stay outside the memento round trip.
 */
package mobi.alriro.animtext;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import mobi.alriro.animtext.mementos.AnimTextType;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * No constructor is declared, so a new instance starts with null references, zero numbers and
 * false flags.
 */
public class StandardTextLayerStyle {

    /**
     * 拖影颜色
     */
    private int shadowColor;

    /**
     * 拖影的方向
     */
    private  TextDrawer.SHADOWALIGN shadowAlign;

    /**
     * 字体颜色
     */
    private int textColor;

    /**
     * 字体Aplha
     */
    private int textAlpha;

    /**
     * 字体对齐方式
     */
    private TextDrawer.TEXTALIGN align;

    /**
     * 字体行间距
     */
    private int lineSpaceOffset;

    /**
     * 字间距
     */
    private int textSpaceOffset;


    /**
     * 拖影半径
     */
    private float radiusShadow;

    /**
     * 点阴影的X偏移量
     */
    private int dxShadow;

    /**
     * 点阴影的Y偏移量
     */
	private int dyShadow;

    /**
     * 字体大小
     */
    private float textSize;

    /**
     * 动画样式
     */
    private AnimTextType animTextType;

    /**
     * 边框颜色
     */
    private int borderColor;

    /**
     * 边框透明度
     */
    private int borderAlpha;

    /**
     * 是否水平翻转字体
     */
    private  boolean isMirror;

    /**
     * 是否上下翻转字体
     */
    private boolean isFlip;

    /**
     * 波浪线
     */
    private float curveValue;

    /**
     字间距
     */
    private float letterSpacing;
    /**
     * 倾斜值
     */
    private float skew;

    /**
     * 是否加粗
     */
    private boolean bold;

    /**
     * 是否虚线
     */
    private boolean dashedLine;

    /**
     * 是否下滑线
     */
    private boolean underLine;

    /**
     * 是否倾斜
     */
    private boolean incline;

    /**
     * 边框宽度
     */
    private float borderWidth;

    /**
     * 是否使用边框
     */
    protected boolean isUseBorder;

    /**
     * x偏移量
     */
    private float offsetX;

    /**
     * y偏移量
     */
    private float offsetY;


    /**
     * 字体名称
     */
    private String fontName;

    /**
     * 字体
     */
    private Typeface typeface;

    /**
     * 字体纹理
     */
    private Bitmap texture;
    /**
     * 边框纹理
     */
    private Bitmap borderTexture;

    /**
     * 图片name
     */
    private String textureName;
    /**
     * 边框图片name
     */
    private String borderTextureName;


    /**
     * Copies field by field through the setters; a field added to the class but not listed here
     * keeps its default (null, 0 or false) in the copy.
     */
    public StandardTextLayerStyle copy(){
        StandardTextLayerStyle copyObj = new StandardTextLayerStyle();
        copyObj.setShadowAlign(shadowAlign);
        copyObj.setTextColor(textColor);
        copyObj.setShadowColor(shadowColor);

        copyObj.setBorderColor(borderColor);
        copyObj.setBorderAlpha(borderAlpha);
        copyObj.setTextAlpha(textAlpha);
        copyObj.setRadiusShadow(radiusShadow);
        // align and textAlign are separate fields, each copied on its own line; textAlign goes
        // through setTextAlign below.
        copyObj.setAlign(align);
        copyObj.setLineSpaceOffset(lineSpaceOffset);
        copyObj.setTextSpaceOffset(textSpaceOffset);
        copyObj.setTextSize(textSize);
        copyObj.setAnimTextType(animTextType);

        copyObj.setFontName(fontName);
        copyObj.setMirror(isMirror);
        copyObj.setFlip(isFlip);
        copyObj.setCurveValue(curveValue);
        copyObj.setSkew(skew);
        copyObj.setDxShadow(dxShadow);
        copyObj.setDyShadow(dyShadow);
        copyObj.setLetterSpacing(letterSpacing);
        copyObj.setBold(bold);
        copyObj.setDashedLine(dashedLine);
        copyObj.setUnderLine(underLine);
        copyObj.setIncline(incline);
        copyObj.setOffsetX(offsetX);
        copyObj.setOffsetY(offsetY);
        copyObj.setBorderWidth(borderWidth);
        copyObj.setUseBorder(isUseBorder);

        // Sets the typeface and writes fontName a second time with the same value as above.
        copyObj.setTypeface(typeface,fontName);
        copyObj.setTextAlign(textAlign);

        // The Bitmap references are shared, not duplicated, so the copy and the original point at
        // the same Bitmap objects.
        copyObj.setTexture(texture);
        copyObj.setBorderTexture(borderTexture);
        copyObj.setTextureName(textureName);
        copyObj.setBorderTextureName(borderTextureName);
        return copyObj;
    }


    /**
     * Takes a snapshot of the settings as a TextLayerStyle; typeface, texture and borderTexture
     * are left out, and only the font and texture names go into it.
     */
    public TextLayerStyle createMemento(){
        TextLayerStyle memento  = new TextLayerStyle();
        memento.setShadowAlign(getShadowAlign());
        memento.setTextColor(getTextColor());
        memento.setShadowColor(getShadowColor());

        memento.setBorderColor(getBorderColor());
        memento.setBorderAlpha(getBorderAlpha());
        memento.setTextAlpha(getTextAlpha());
        memento.setRadiusShadow(getRadiusShadow());
        memento.setAlign(getAlign());
        memento.setLineSpaceOffset(getLineSpaceOffset());
        memento.setTextSpaceOffset(getTextSpaceOffset());
        memento.setTextSize(getTextSize());
        memento.setAnimTextType(getAnimTextType());

        memento.setFontName(getFontName());
        memento.setMirror(isMirror());
        memento.setFlip(isFlip());
        memento.setCurveValue(getCurveValue());
        memento.setSkew(getSkew());
        memento.setDxShadow(getDxShadow());
        memento.setDyShadow(getDyShadow());
        memento.setLetterSpacing(getLetterSpacing());
        memento.setBold(isBold());
        memento.setDashedLine(isDashedLine());
        memento.setUnderLine(isUnderLine());
        memento.setIncline(isIncline());
        // The int casts truncate toward zero: offsetX 12.7 is stored as 12 and -3.9 as -3, so a
        // restore gives back only the whole-number part.
        memento.setOffsetX((int)getOffsetX());
        memento.setOffsetY((int)getOffsetY());
        // Border width is truncated the same way, so 2.5 becomes 2.
        memento.setBorderWidth((int)getBorderWidth());
        memento.setUseBorder(isUseBorder());
        // textAlign is saved as well as align, since the class keeps the two apart.
        memento.setTextAlign(getTextAlign());

        memento.setTextureName(getTextureName());
        memento.setBorderTextureName(getBorderTextureName());
        return memento;
    }

    /**
     * 恢复到创建备忘录时的状态。
     */
    public void onRestoreFromMemento(TextLayerStyle memento){
        // Writes back the fields that createMemento saved, in the same order. typeface, texture
        // and borderTexture are left as they were, so after a restore they may not match the
        // restored fontName, textureName or borderTextureName.
        setShadowAlign(memento.getShadowAlign());
        setTextColor(memento.getTextColor());
        setShadowColor(memento.getShadowColor());

        setBorderColor(memento.getBorderColor());
        setBorderAlpha(memento.getBorderAlpha());
        setTextAlpha(memento.getTextAlpha());
        setRadiusShadow(memento.getRadiusShadow());
        setAlign(memento.getAlign());
        setLineSpaceOffset(memento.getLineSpaceOffset());
        setTextSpaceOffset(memento.getTextSpaceOffset());
        setTextSize(memento.getTextSize());
        setAnimTextType(memento.getAnimTextType());

        setFontName(memento.getFontName());
        setMirror(memento.isMirror());
        setFlip(memento.isFlip());
        setCurveValue(memento.getCurveValue());
        setSkew(memento.getSkew());
        setDxShadow(memento.getDxShadow());
        setDyShadow(memento.getDyShadow());
        setLetterSpacing(memento.getLetterSpacing());
        setBold(memento.isBold());
        setDashedLine(memento.isDashedLine());
        setUnderLine(memento.isUnderLine());
        setIncline(memento.isIncline());
        // Receives the truncated whole-number offsets that createMemento saved.
        setOffsetX(memento.getOffsetX());
        setOffsetY(memento.getOffsetY());
        setBorderWidth(memento.getBorderWidth());
        setUseBorder(memento.isUseBorder());
        setTextAlign(memento.getTextAlign());

        // Only the names come back; the Bitmaps they name are not reloaded here.
        setTextureName(memento.getTextureName());
        setBorderTextureName(memento.getBorderTextureName());
    }


    /**
     * Returns align only; the textAlign field has its own getter further down.
     */
    public TextDrawer.TEXTALIGN getAlign() {
        return align;
    }

    public AnimTextType getAnimTextType() {
        return animTextType;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Returns the held Bitmap itself, the same object that any instance made by copy() also holds.
     */
    public Bitmap getBorderTexture() {
        return borderTexture;
    }

    public String getBorderTextureName() {
        return borderTextureName;
    }

    /**
     * Kept as a float here, although createMemento saves it as an int.
     */
    public float getBorderWidth() {
        return borderWidth;
    }

    public float getCurveValue() {
        return curveValue;
    }

    public int getDxShadow() {
        return dxShadow;
    }

    public int getDyShadow() {
        return dyShadow;
    }

    public String getFontName() {
        return fontName;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    /**
     * A fractional offset survives copy() but not a memento round trip.
     */
    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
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

    public float getSkew() {
        return skew;
    }

    /**
     * Reads textAlign, the field declared at the end of the class, not align.
     */
    public TextDrawer.TEXTALIGN getTextAlign() {
        return textAlign;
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

    public Bitmap getTexture() {
        return texture;
    }

    public String getTextureName() {
        return textureName;
    }

    /**
     * Null until setTypeface runs; onRestoreFromMemento never sets it.
     */
    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isDashedLine() {
        return dashedLine;
    }

    public boolean isFlip() {
        return isFlip;
    }

    public boolean isIncline() {
        return incline;
    }

    public boolean isMirror() {
        return isMirror;
    }

    public boolean isUnderLine() {
        return underLine;
    }

    /**
     * The backing field is protected, so subclass and same-package code can read or write it
     * without this getter.
     */
    public boolean isUseBorder() {
        return isUseBorder;
    }

    public void setAlign(TextDrawer.TEXTALIGN align) {
        this.align = align;
    }

    public void setAnimTextType(AnimTextType animTextType) {
        this.animTextType = animTextType;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderTexture(Bitmap borderTexture) {
        this.borderTexture = borderTexture;
    }

    public void setBorderTextureName(String borderTextureName) {
        this.borderTextureName = borderTextureName;
    }

    /**
     * Stored as given, with no range check, so a zero or negative width is kept.
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setCurveValue(float curveValue) {
        this.curveValue = curveValue;
    }

    public void setDashedLine(boolean dashedLine) {
        this.dashedLine = dashedLine;
    }

    public void setDxShadow(int dxShadow) {
        this.dxShadow = dxShadow;
    }

    public void setDyShadow(int dyShadow) {
        this.dyShadow = dyShadow;
    }

    public void setFlip(boolean flip) {
        isFlip = flip;
    }

    /**
     * Changes only the name and leaves the typeface field as it is, unlike setTypeface, which sets
     * both.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setIncline(boolean incline) {
        this.incline = incline;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setLineSpaceOffset(int lineSpaceOffset) {
        this.lineSpaceOffset = lineSpaceOffset;
    }

    public void setMirror(boolean mirror) {
        isMirror = mirror;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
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

    public void setSkew(float skew) {
        this.skew = skew;
    }

    public void setTextAlign(TextDrawer.TEXTALIGN textAlign) {
        this.textAlign = textAlign;
    }

    /**
     * Stored without clamping; nothing in this class keeps the value within 0 to 255.
     */
    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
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
     * Keeps the caller's Bitmap reference; textureName is a separate field and is not updated
     * here.
     */
    public void setTexture(Bitmap texture) {
        this.texture = texture;
    }

    /**
     * Changes only the name and leaves the texture Bitmap as it is.
     */
    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }

    /**
     * The only setter that writes two fields: it also replaces fontName, so a later setFontName
     * with a different name leaves the name and the typeface out of step.
     */
    public void setTypeface(Typeface typeface, String fontName) {
        this.typeface = typeface;
        this.fontName = fontName;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }

    public void setUseBorder(boolean useBorder) {
        isUseBorder = useBorder;
    }

    /**
     * The second alignment field, separate from align; copy(), createMemento() and
     * onRestoreFromMemento() each carry it through setTextAlign.
     */
    private TextDrawer.TEXTALIGN textAlign;
}
