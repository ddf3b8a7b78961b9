/*
 * Implements TextStrategy by forwarding each getter and setter to a TextMaterial supplied through
 * setTextMaterial, so every call reads or changes that material directly. setTextMaterial must
 * come first, because every other method dereferences the field. The color setters reset textures
 * before storing the color, while the texture setters leave the color as it is.
 */
package mobi.alriro.systextlib;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

import mobi.alriro.lib.instatextview.text.TextDrawer;

public class NormalTextStrategy extends TextStrategy{

    /**
     * Target of every call. It is replaced as a whole by each setTextMaterial call.
     */
    private TextMaterial textMaterial;

    @Override
    public void adjustTextSize(int pos) {
        textMaterial.adjustTextSize(pos);
    }

    @Override
    public int getBorderAlpha() {
        return textMaterial.getBorderAlpha();
    }

    @Override
    public int getBorderColor() {
        return textMaterial.getBorderColor();
    }

    /**
     * Name of the border texture; setBorderColor clears it to null.
     */
    @Override
    public String getBorderTextureName() {
        return textMaterial.getBorderTextureName();
    }

    @Override
    public float getBorderWidth() {
        return textMaterial.getBorderWidth();
    }

    @Override
    public int getDxShadow() {
        return textMaterial.getDxShadow();
    }

    @Override
    public int getDyShadow() {
        return textMaterial.getDyShadow();
    }

    @Override
    public String getFontName() {
        return textMaterial.getFontName();
    }

    @Override
    public int getLineSpaceOffset() {
        return textMaterial.getLineSpaceOffset();
    }

    @Override
    public float getOffsetX() {
        return textMaterial.getOffsetX();
    }

    @Override
    public float getOffsetY() {
        return textMaterial.getOffsetY();
    }

    @Override
    public float getRadiusShadow() {
        return textMaterial.getRadiusShadow();
    }

    @Override
    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return textMaterial.getShadowAlign();
    }

    @Override
    public int getShadowColor() {
        return textMaterial.getShadowColor();
    }

    @Override
    public TextDrawer.TEXTALIGN getTextAlign() {
        return textMaterial.getTextAlign();
    }

    @Override
    public int getTextAlpha() {
        return textMaterial.getTextAlpha();
    }

    @Override
    public int getTextColor() {
        return textMaterial.getTextColor();
    }

    @Override
    public float getTextSize() {
        return textMaterial.getTextSize();
    }

    @Override
    public int getTextSpaceOffset() {
        return textMaterial.getTextSpaceOffset();
    }

    /**
     * Name of the fill texture; setTextColor clears it to null.
     */
    @Override
    public String getTextureName() {
        return textMaterial.getTextureName();
    }

    @Override
    public boolean isBold() {
        return textMaterial.isBold();
    }

    @Override
    public boolean isDashedLine() {
        return textMaterial.isDashedLine();
    }

    @Override
    public boolean isIncline() {
        return textMaterial.isIncline();
    }

    @Override
    public boolean isUnderLine() {
        return textMaterial.isUnderLine();
    }

    @Override
    public boolean isUseBorder() {
        return textMaterial.isUseBorder();
    }

    @Override
    public void setBold(boolean b) {
        textMaterial.setBold(b);
    }

    @Override
    public void setBorderAlpha(int alpha) {
        textMaterial.setBorderAlpha(alpha);
    }

    @Override
    public void setBorderColor(int color) {
        // Clears the border texture name and bitmap before setting the color, so a texture chosen
        // earlier is not left set alongside the new color.
        textMaterial.setBorderTextureName(null);
        textMaterial.setBorderTexture(null);
        textMaterial.setBorderColor(color);
    }

    @Override
    public void setBorderTexture(Bitmap texture) {
        // Sets only the bitmap and leaves the border color unchanged. The name goes through
        // setBorderTextureName.
        textMaterial.setBorderTexture(texture);
    }

    @Override
    public void setBorderTextureName(String textureName) {
        textMaterial.setBorderTextureName(textureName);
    }

    @Override
    public void setBorderWidth(float width) {
        textMaterial.setBorderWidth(width);
    }

    @Override
    public void setDashedLine(boolean dashedLine) {
        textMaterial.setDashedLine(dashedLine);
    }

    @Override
    public void setDxShadow(int dxShadow) {
        textMaterial.setDxShadow(dxShadow);
    }

    @Override
    public void setDyShadow(int dyShadow) {
        textMaterial.setDyShadow(dyShadow);
    }

    @Override
    public void setIncline(boolean incline) {
        textMaterial.setIncline(incline);
    }

    /**
     * Has no matching getter in this class.
     */
    @Override
    public void setLetterSpacing(float spacing) {
        textMaterial.setLetterSpacing(spacing);
    }

    @Override
    public void setLineSpaceOffset(int lineSpaceOffset) {
        textMaterial.setLineSpaceOffset(lineSpaceOffset);
    }

    @Override
    public void setOffsetX(float offsetX) {
        textMaterial.setOffsetX(offsetX);
    }

    @Override
    public void setOffsetY(float offsetY) {
        textMaterial.setOffsetY(offsetY);
    }

    @Override
    public void setPaintShadowLayer(TextDrawer.SHADOWALIGN align) {
        // Forwards to the material's setPaintShadowLayer, which is a different call from
        // setShadowAlign below; this class does not tie the two together.
        textMaterial.setPaintShadowLayer(align);
    }

    @Override
    public void setRadiusShadow(float radiusShadow) {
        textMaterial.setRadiusShadow(radiusShadow);
    }

    @Override
    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
        textMaterial.setShadowAlign(shadowAlign);
    }

    @Override
    public void setShadowColor(int shadowColor) {
        textMaterial.setShadowColor(shadowColor);
    }

    @Override
    public void setTextAlign(TextDrawer.TEXTALIGN textAlign) {
        textMaterial.setTextAlign(textAlign);
    }

    @Override
    public void setTextAlpha(int alpha) {
        textMaterial.setTextAlpha(alpha);
    }

    @Override
    public void setTextColor(int color) {
        // Follows the same order as setBorderColor: the fill texture bitmap and name are cleared
        // first, so the new color is the only fill left set.
        textMaterial.setTextTexture(null);
        textMaterial.setTextureName(null);
        textMaterial.setTextColor(color);
    }

    @Override
    public void setTextMaterial(TextMaterial textMaterial) {
        // Must be called before any other method here. Until then, textMaterial is null and every
        // forwarding call throws NullPointerException.
        this.textMaterial = textMaterial;
    }

    @Override
    public void setTextSpaceOffset(int textSpaceOffset) {
        textMaterial.setTextSpaceOffset(textSpaceOffset);
    }

    @Override
    public void setTextTexture(Bitmap textTexture) {
        // Sets only the bitmap and leaves the stored color unchanged. The texture name goes
        // through setTextureName.
        textMaterial.setTextTexture(textTexture);
    }

    @Override
    public void setTextureName(String textureName) {
        textMaterial.setTextureName(textureName);
    }

    @Override
    public void setTypeface(Typeface tf, String fontName) {
        // Passes the typeface and its font name to the material in a single call.
        textMaterial.setTypeface(tf, fontName);
    }

    @Override
    public void setUnderLine(boolean underLine) {
        textMaterial.setUnderLine(underLine);
    }

    @Override
    public void setUseBorder(boolean useBorder) {
        // Only the flag is forwarded; this method does not touch border width, color or alpha.
        textMaterial.setUseBorder(useBorder);
    }
}
