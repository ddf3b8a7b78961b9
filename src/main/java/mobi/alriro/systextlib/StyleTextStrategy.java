/*
 * Applies text-editing choices to a text material by reading and writing one layer style, the last
 * entry of the material's layer-style list. setTextMaterial must run first with a material that
 * has at least one style, because every getter and setter dereferences that style. Most setters
 * only change the style object. setTextAlpha, setTextTexture and setTextColor also ask the
 * material to refresh its style afterwards; after the other setters, refreshing is left to the
 * caller.
 */
package mobi.alriro.systextlib;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

import java.util.List;

import mobi.alriro.animtext.StandardTextLayerStyle;
import mobi.alriro.lib.instatextview.text.TextDrawer;

public class StyleTextStrategy extends TextStrategy {
    /**
     * The same object is stored here and passed back to the material, so edits through this class
     * act on the object the material was given.
     */
    private StandardTextLayerStyle layerStyle;
    private TextMaterial textMaterial;

    /**
     * Tolerates a null material: style edits still land in layerStyle, but nothing is refreshed.
     */
    private void updateTextStyle() {
        if (textMaterial != null) {
            textMaterial.refreshStyle();
        }
    }


    @Override
    public void setTextMaterial(TextMaterial textMaterial) {
        this.textMaterial = textMaterial;
        if (textMaterial != null) {
            // The list is raw, so its last element is cast and must be a StandardTextLayerStyle,
            // or the cast throws ClassCastException. With a null material or a null or empty list,
            // layerStyle keeps whatever an earlier material supplied, and it stays null if none
            // did.
            List styleList = textMaterial.getLayerStyles();
            if (null != styleList && !styleList.isEmpty()) {
                StandardTextLayerStyle textMaterialStyle = (StandardTextLayerStyle) styleList.get(styleList.size() - 1);
                layerStyle = textMaterialStyle;
                textMaterial.setLayerStyle(textMaterialStyle);
            }
        }
    }

    @Override
    public int getTextAlpha() {
        return layerStyle.getTextAlpha();
    }

    @Override
    public void setTextAlpha(int value) {
        layerStyle.setTextAlpha(value);
        updateTextStyle();
    }

    @Override
    public float getTextSize() {
        return layerStyle.getTextSize();
    }

    @Override
    public void adjustTextSize(int progress) {
        // The integer progress is passed straight through as the text size, with no scaling and no
        // refresh.
        layerStyle.setTextSize(progress);
    }

    @Override
    public void setTextTexture(Bitmap bitmap) {
        layerStyle.setTexture(bitmap);
        updateTextStyle();
    }

    @Override
    public TextDrawer.TEXTALIGN getTextAlign() {
        return layerStyle.getTextAlign();
    }

    @Override
    public void setTextAlign(TextDrawer.TEXTALIGN textAlign) {
        layerStyle.setTextAlign(textAlign);
    }

    @Override
    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
        layerStyle.setShadowAlign(shadowAlign);
    }

    @Override
    public void setTextureName(String name) {
        layerStyle.setTextureName(name);
    }

    @Override
    public String getTextureName() {
        return layerStyle.getTextureName();
    }

    @Override
    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return layerStyle.getShadowAlign();
    }

    @Override
    public float getRadiusShadow() {
        return layerStyle.getRadiusShadow();
    }

    @Override
    public int getDxShadow() {
        return layerStyle.getDxShadow();
    }

    @Override
    public int getDyShadow() {
        return layerStyle.getDyShadow();
    }

    @Override
    public int getShadowColor() {
        return layerStyle.getShadowColor();
    }

    @Override
    public void setDxShadow(int progress) {
        layerStyle.setDxShadow(progress);
    }

    @Override
    public void setDyShadow(int progress) {
        layerStyle.setDyShadow(progress);
    }

    @Override
    public void setPaintShadowLayer(TextDrawer.SHADOWALIGN shadowAlign) {
        layerStyle.setShadowAlign(shadowAlign);
    }

    @Override
    public void setRadiusShadow(float radius_shadow) {
        layerStyle.setRadiusShadow(radius_shadow);
    }

    @Override
    public void setShadowColor(int color) {
        layerStyle.setShadowColor(color);
    }

    @Override
    public int getTextColor() {
        return layerStyle.getTextColor();
    }

    @Override
    public void setTextColor(int textColor) {
        Log.e("MyMovie", "setTextColor: " + layerStyle);
        layerStyle.setTextColor(textColor);
        // The texture and its name are cleared after the color is set, so a solid color replaces
        // any texture, and the refresh below applies both changes.
        layerStyle.setTexture(null);
        layerStyle.setTextureName(null);
        updateTextStyle();
    }

    @Override
    public boolean isUseBorder() {
        return layerStyle.isUseBorder();
    }

    @Override
    public void setUseBorder(boolean useBorder) {
        layerStyle.setUseBorder(useBorder);
    }

    @Override
    public void setBorderColor(int borderColor) {
        // Same pattern for the border: choosing a color drops any border texture and its name, but
        // the material is not refreshed here.
        layerStyle.setBorderColor(borderColor);
        layerStyle.setBorderTextureName(null);
        layerStyle.setBorderTexture(null);
    }

    @Override
    public int getBorderColor() {
        return layerStyle.getBorderColor();
    }

    @Override
    public float getBorderWidth() {
        return layerStyle.getBorderWidth();
    }

    @Override
    public void setBorderWidth(float borderWidth) {
        // The cast truncates toward zero, so 2.9 becomes 2 and -1.5 becomes -1.
        layerStyle.setBorderWidth((int) borderWidth);
    }

    @Override
    public void setBorderTexture(Bitmap texture) {
        layerStyle.setBorderTexture(texture);
    }

    @Override
    public void setBorderTextureName(String str) {
        layerStyle.setBorderTextureName(str);
    }

    @Override
    public String getBorderTextureName() {
        return layerStyle.getBorderTextureName();
    }

    @Override
    public int getBorderAlpha() {
        return layerStyle.getBorderAlpha();
    }

    @Override
    public void setBorderAlpha(int alpha) {
        layerStyle.setBorderAlpha(alpha);
    }

    @Override
    public String getFontName() {
        return layerStyle.getFontName();
    }

    @Override
    public void setTypeface(Typeface typeface, String fontName) {
        layerStyle.setTypeface(typeface, fontName);
    }

    @Override
    public boolean isBold() {
        return layerStyle.isBold();
    }

    @Override
    public void setBold(boolean isBold) {
        layerStyle.setBold(isBold);
    }

    @Override
    public boolean isIncline() {
        return layerStyle.isIncline();
    }

    @Override
    public void setLetterSpacing(float spacing) {
        layerStyle.setLetterSpacing(spacing);
    }

    @Override
    public void setIncline(boolean incline) {
        layerStyle.setIncline(incline);
    }

    @Override
    public boolean isUnderLine() {
        return layerStyle.isUnderLine();
    }

    @Override
    public void setUnderLine(boolean underLine) {
        layerStyle.setUnderLine(underLine);
    }

    @Override
    public boolean isDashedLine() {
        return layerStyle.isDashedLine();
    }

    @Override
    public void setDashedLine(boolean dashedLine) {
        layerStyle.setDashedLine(dashedLine);
    }

    @Override
    public float getOffsetX() {
        return layerStyle.getOffsetX();
    }


    @Override
    public void setOffsetX(float offsetX) {
        // Cast to int as with the border width, so fractional offsets are dropped: 12.7 stores 12.
        layerStyle.setOffsetX((int) offsetX);
    }

    @Override
    public float getOffsetY() {
        return layerStyle.getOffsetY();
    }


    @Override
    public void setOffsetY(float offsetY) {
        // Same truncation as setOffsetX.
        layerStyle.setOffsetY((int) offsetY);
    }

    @Override
    public int getTextSpaceOffset() {
        return layerStyle.getTextSpaceOffset();
    }

    @Override
    public int getLineSpaceOffset() {
        return layerStyle.getLineSpaceOffset();
    }

    @Override
    public void setTextSpaceOffset(int textSpaceOffset) {
        layerStyle.setTextSpaceOffset(textSpaceOffset);
    }

    @Override
    public void setLineSpaceOffset(int lineSpaceOffset) {
        layerStyle.setLineSpaceOffset(lineSpaceOffset);
    }
}
