/*
 * A serializable holder for the style values applied to one text layer: colors and alphas, shadow
 * offsets, radius and alignment, border, spacing, size, font and texture names, curve, skew,
 * mirror and flip flags, and the animation type. It contains no drawing logic. Getters and setters
 * read and write the fields directly, with no checks. copy() builds a new instance by passing
 * every field through its setter. Any field added here must also be added to copy(), or duplicated
 * styles will silently fall back to the Java default for that field.
 */
package mobi.alriro.animtext;

import java.io.Serializable;

import mobi.alriro.animtext.mementos.AnimTextType;
import mobi.alriro.lib.instatextview.text.TextDrawer;

public class TextLayerStyle implements Serializable {

    /**
     * A fixed UID keeps previously serialized styles readable after fields are added, and such
     * fields then load with their Java defaults. Changing the UID makes older stored instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4058587560839794582L;

    /**
     * A freshly constructed instance has 0 for every number and color, false for every flag, and
     * null for every enum, name and animation type until the matching setter is called.
     */
    private TextDrawer.SHADOWALIGN shadowAlign;
    private int textColor;
    private int shadowColor;
    private int borderColor;
    private float letterSpacing;
    private int borderAlpha;
    private int textAlpha;
    private float radiusShadow;
    private TextDrawer.TEXTALIGN align;
    private int lineSpaceOffset;
    private int textSpaceOffset;
    private float textSize;
    private String fontName;
    private AnimTextType animTextType;
    private boolean isMirror;
    private boolean isFlip;
    private float curveValue;
    private float skew;
    private int dxShadow;
    private int dyShadow;
    private boolean bold;
    private boolean underLine;
    private boolean incline;
    private boolean dashedLine;

    private int offsetX;
    private int offsetY;
    private int borderWidth;
    /**
     * This is the only non-private field, so subclasses in this package or elsewhere can read and
     * write it without going through setUseBorder.
     */
    protected boolean isUseBorder;
    private TextDrawer.TEXTALIGN textAlign;
    private String textureName;
    private String borderTextureName;

    /**
     * copy() covers all 31 fields, one setter call each, and their order does not matter because
     * no setter reads any other field. The result is a shallow duplicate: the strings, enum
     * constants and the AnimTextType object are shared by reference, not cloned. Changes to the
     * copy's primitive fields therefore never affect the source.
     */
    public TextLayerStyle copy() {
        TextLayerStyle s = new TextLayerStyle();
        s.setShadowAlign(shadowAlign);
        s.setTextColor(textColor);
        s.setShadowColor(shadowColor);
        s.setBorderColor(borderColor);
        s.setBorderAlpha(borderAlpha);
        s.setTextAlpha(textAlpha);
        s.setRadiusShadow(radiusShadow);
        // align and textAlign are two independent fields of the same enum type, so both are copied
        // and setting one leaves the other unchanged.
        s.setAlign(align);
        s.setLineSpaceOffset(lineSpaceOffset);
        s.setTextSpaceOffset(textSpaceOffset);
        s.setTextSize(textSize);
        // The copy refers to the same AnimTextType instance as the source. Mutating that object
        // through either style is visible through both.
        s.setAnimTextType(animTextType);
        s.setFontName(fontName);
        s.setMirror(isMirror);
        s.setFlip(isFlip);
        s.setCurveValue(curveValue);
        s.setSkew(skew);
        s.setDxShadow(dxShadow);
        s.setDyShadow(dyShadow);
        s.setLetterSpacing(letterSpacing);
        s.setBold(bold);
        s.setDashedLine(dashedLine);
        s.setUnderLine(underLine);
        s.setIncline(incline);
        s.setOffsetX(offsetX);
        s.setOffsetY(offsetY);
        s.setBorderWidth(borderWidth);
        // isUseBorder is copied on its own and is not derived from borderWidth. A copy can
        // therefore carry a nonzero width with the flag off, or the reverse, exactly as the source
        // had.
        s.setUseBorder(isUseBorder);
        s.setTextAlign(textAlign);
        s.setTextureName(textureName);
        s.setBorderTextureName(borderTextureName);
        return s;
    }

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

    public String getBorderTextureName() {
        return borderTextureName;
    }

    public int getBorderWidth() {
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

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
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

    public String getTextureName() {
        return textureName;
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

    /**
     * Alpha and color values are stored as given. Nothing here clamps alpha to 0–255, so any range
     * rule has to be enforced by the code that reads the value.
     */
    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderTextureName(String borderTextureName) {
        this.borderTextureName = borderTextureName;
    }

    public void setBorderWidth(int borderWidth) {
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

    /**
     * The boolean is stored in isFlip, which isFlip() returns. setMirror and setUseBorder follow
     * the same field naming pattern.
     */
    public void setFlip(boolean flip) {
        isFlip = flip;
    }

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

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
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

    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }

    public void setUseBorder(boolean useBorder) {
        isUseBorder = useBorder;
    }
}
