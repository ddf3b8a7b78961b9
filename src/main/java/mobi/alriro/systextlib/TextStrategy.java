/*
 * Declares the text styling contract that a concrete strategy fills in: colors and alpha for text
 * and border, border width and textures, underline, strike and italic flags, bold, letter, line
 * and text spacing, shadow radius, color, offsets and alignment, typeface, text alignment and x/y
 * offsets. Most properties come as a setter and a getter, but some, such as the typeface and the
 * texture bitmaps, can only be set. Shadow and text alignment use the enums nested in TextDrawer,
 * and a whole TextMaterial can be handed over through setTextMaterial. This class keeps no state
 * and fixes no call order; both are left to subclasses.
 */
package mobi.alriro.systextlib;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * @describe 策略类，用于调整绘制文字的相关参数
 */
public abstract class TextStrategy {

    public abstract void setTextColor(int color);

    public abstract void setBorderColor(int color);

    public abstract void setUseBorder(boolean useBorder);
    //设置下划线
    public abstract void setUnderLine(boolean useLine);
    //是否斜体
    public abstract  void setIncline(boolean useIncline);
    //设置删除线
    public abstract void setDashedLine(boolean delLine);
    //设置字体加粗
    public abstract void setBold(boolean useBold);
    //字体的name
    public abstract String getFontName();
    //设置字间距
    public abstract void setLetterSpacing(float letterSpacing);
    //行间距
    public abstract void setLineSpaceOffset(int lineSpaceOffset);
    //边框透明度
    public abstract void setBorderAlpha(int borderAlpha);
    //文字透明度
    public abstract void setTextAlpha(int textAlpha);

    /**
     * Takes the same shadow alignment enum as setShadowAlign, so the caller picks the side of the
     * shadow when the shadow layer is applied.
     */
    public abstract void setPaintShadowLayer(TextDrawer.SHADOWALIGN align);
    //阴影的宽度
    public abstract void setRadiusShadow(float shadowWidth);
    //阴影位置
    public abstract void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign);

    public abstract void setShadowColor(int shadowColor);
    //阴影的偏移
    public abstract void setDxShadow(int dxShadow);

    public abstract void setDyShadow(int dyShadow);

    /**
     * The typeface and its name are passed together, and getFontName is the only way to read a
     * font back, by name.
     */
    public abstract void setTypeface(Typeface typeface, String fontName);
    //边框的宽度
    public abstract void setBorderWidth(float borderWidth);

    /**
     * The only border getter that returns a float, matching the float taken by setBorderWidth.
     */
    public abstract float getBorderWidth();

    public abstract void setTextTexture(Bitmap textureBitmap);

    public abstract void setTextureName(String textureName);

    public abstract void setBorderTexture(Bitmap borderTexture);

    public abstract void setBorderTextureName(String borderTextureName);

    /**
     * The parameter is named tabOffset, but its value is read back through getTextSpaceOffset as
     * an int.
     */
    public abstract void setTextSpaceOffset(int tabOffset);

    public abstract void setTextAlign(TextDrawer.TEXTALIGN textAlign);

    public abstract TextDrawer.TEXTALIGN getTextAlign();

    public abstract TextDrawer.SHADOWALIGN getShadowAlign();

    public abstract void setOffsetX(float offsetX);

    public abstract void setOffsetY(float offsetY);

    public abstract float getTextSize();

    public abstract int getShadowColor();

    public abstract int getBorderColor();

    public abstract int getTextColor();

    public abstract int getBorderAlpha();

    public abstract boolean isDashedLine();

    public abstract boolean isUnderLine();

    public abstract boolean isIncline();

    public abstract boolean isBold();

    public abstract int getTextSpaceOffset();

    public abstract int getLineSpaceOffset();

    public abstract int getTextAlpha();

    public abstract float getOffsetY();

    public abstract float getOffsetX();

    public abstract int getDyShadow();

    public abstract int getDxShadow();

    public abstract boolean isUseBorder();

    public abstract float getRadiusShadow();

    public abstract String getTextureName();

    public abstract String getBorderTextureName();

    public abstract void setTextMaterial(TextMaterial textMaterial);

    /**
     * Takes an int scale, while getTextSize reports the current size as a float.
     */
    public abstract void adjustTextSize(int scale);
}
