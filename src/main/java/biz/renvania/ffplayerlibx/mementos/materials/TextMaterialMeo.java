/*
 * Holds a snapshot of a subtitle's settings: text content, font, colors and alphas, border,
 * shadow, background canvas, spacing, stretch, skew, curve and layout values, each as a plain
 * field with a getter and setter. No method reads a second field or checks a value; each setter
 * overwrites one field, so callers may fill the memento in any order. Fields never set keep the
 * defaults declared below. Three settings use the 0/1/2 int scheme rather than booleans, so an
 * unset value stays distinct from false. instanceMaterialObject creates a new TextMaterial on each
 * call.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import android.graphics.Color;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import java.util.List;

import mobi.alriro.animtext.TextLayerStyle;
import mobi.alriro.animtext.mementos.AnimTextType;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * 字幕部分素材备忘录
 *
 */

public class TextMaterialMeo extends MaterialPartMeo {

    /**
     * The int settings adjustTextSize, isUseBackground and isUseBorder share one scheme: 0 means
     * not set, 1 false, 2 true. Their setters accept any int and check nothing, so a constant from
     * the wrong group still compiles.
     */
    public static final int ADJUST_TEXT_SIZE_INVALID = 0;

    /**
     * 不自动调整标签宽高
     */
    public static final int ADJUST_SHAPE_SIZE_INVALID = 0;

    /**
     * 现在不是使用背景画布
     */
    public static final int IS_USE_BACKGROUND_FALSE = 1;

    public static final int ADJUST_TEXT_SIZE_FALSE = 1;

    /**
     * 当前是使用背景画布
     */
    public static final int IS_USE_BACKGROUND_TRUE = 2;

    public static final int ADJUST_TEXT_SIZE_TRUE = 2;

    /**
     * Whether the border is on: not set (a memento saved before the flag was kept), off, on.
     */
    public static final int IS_USE_BORDER_INVALID = 0;

    public static final int IS_USE_BORDER_FALSE = 1;

    public static final int IS_USE_BORDER_TRUE = 2;

    /**
     * 当前字幕是否需要使用背景画布<br>
     * 取值为 IS_USE_BACKGROUND_INVALID、IS_USE_BACKGROUND_FALSE 或 IS_USE_BACKGROUND_TRUE<br>
     */
    protected int isUseBackground = IS_USE_BACKGROUND_INVALID;

    /**
     * 字幕初始无背景画布
     */
    public static final int IS_USE_BACKGROUND_INVALID = 0;

    private static final long serialVersionUID = 1L;

    /**
     * 自动调整字号：ADJUST_TEXT_SIZE_INVALID、ADJUST_TEXT_SIZE_FALSE 或 ADJUST_TEXT_SIZE_TRUE
     */
    private int adjustTextSize = ADJUST_TEXT_SIZE_INVALID;

    /**
     * 标签框调整宽度
     */
    private float adjustShapeWidth = 0.0f;

    /**
     * 标签框调整高度
     */
    private float adjustShapeHeight = 0.0f;

    /**
     * Null until setAnimTextType; no default type is assigned here.
     */
    private AnimTextType animTextType;

    /**
     * Null until setFontName; nothing in this class falls back to a default font.
     */
    private String fontName;

    /**
     * Color ints from android.graphics.Color; text, shadow and border colors all start as white.
     */
    private int textColor = Color.WHITE;

    private int shadowColor = Color.WHITE;

    private int borderColor = Color.WHITE;

    /**
     * Border and text alpha start at 255, the opaque end of Android's 0 to 255 alpha range; the
     * setters do not clamp, so an out-of-range value is stored as given.
     */
    private int borderAlpha = 255;

    private int textAlpha = 255;

    /**
     * Null until setCharSequence, which keeps the object passed rather than a copy, so a mutable
     * or styled sequence edited later shows through getCharSequence.
     */
    private CharSequence charSequence;

    /**
     * 画布像素宽度
     */
    private int canvasWidth = 2000;

    // 文字偏移X
    private int offsetX;

    // 文字偏移Y
    private int offsetY;

    /**
     * A flag of its own, set only by setIncline; it does not touch skew, which is a separate
     * float.
     */
    private boolean incline;

    // 水平镜像
    private boolean isMirror;

    // 上下翻转
    private boolean isFlip;

    // 粗体
    private boolean bold;

    // 下划线
    private boolean underLine;

    /**
     * Starts at 0 and is independent of isUseBorder, so a width can be stored while the border is
     * off or unset.
     */
    private int borderWidth;

    /**
     * Starts at IS_USE_BORDER_INVALID, so a memento whose border state was never set reports 0
     * rather than IS_USE_BORDER_FALSE.
     */
    private int isUseBorder = IS_USE_BORDER_INVALID;

    /**
     * Text alignment starts at CENTER until setAlign replaces it.
     */
    private TextDrawer.TEXTALIGN align = TextDrawer.TEXTALIGN.CENTER;

    private List<TextLayerStyle> textLayerStyles;

    /**
     * One value serves both text skew and background skew, because setSkew and setBgSkew both
     * write here.
     */
    private float skew;

    /**
     * Dashed-line flag for the text; the background has its own dash flag, bgDash.
     */
    private boolean dashedLine;

    private float letterSpacing;

    // 水平伸缩
    private float xStretch;

    // 垂直伸缩
    private float yStretch;

    /**
     * The three texture names start as null and are stored only as names; no texture is loaded by
     * this class.
     */
    private String textureName;

    private String labelTextureName;

    // 边框纹理名称
    private String borderTextureName;

    /**
     * Exposed as getTextWidth and getTextHeight rather than getWidth and getHeight; both stay 0.0
     * until setTextWidth or setTextHeight runs.
     */
    private float width = 0.0f;

    private float height = 0.0f;

    /**
     * Starts at 0 and is changed only through setCurveValue.
     */
    private float curveValue;

    // 背景画布颜色
    private int bgColor = Color.TRANSPARENT;

    // 背景画布透明度
    private int bgAlpha = 255;

    // 背景画布线框粗细
    private int bgStrokeWidth;

    // 背景画布虚线
    private boolean bgDash;

    // 字体大小
    private float textSize;

    /**
     * Shadow starts with no alignment (SHADOWALIGN.NONE), zero radius and zero offsets, though its
     * color defaults to white.
     */
    private float radiusShadow;

    private TextDrawer.SHADOWALIGN shadowAlign = TextDrawer.SHADOWALIGN.NONE;

    /**
     * Shadow offsets are whole ints, unlike the float radius; setDxShadow and setDyShadow store
     * any value, negative included.
     */
    private int dxShadow;

    private int dyShadow;

    // 行间距
    private int lineSpaceOffset = 0;

    // 背景圆角
    private int bgRound = 0;

    // 字间距
    private int textSpaceOffset = 0;

    /**
     * Gravity defaults 1 and 16 are kept as plain ints and returned unchanged; the setters accept
     * any int.
     */
    private int horTextGravity = 1;

    private int verTextGravity = 16;

    /**
     * Off by default; read back through isTextBackgroundFilling.
     */
    private boolean textBackgroundFilling = false;

    /**
     * Returns a new TextMaterial on every call; none of this memento's fields are copied into it
     * by this method.
     */
    @Override
    public Material instanceMaterialObject() {
        return new TextMaterial();
    }

    /**
     * Reads the width field; setTextWidth is its matching writer.
     */
    public float getTextWidth() {
        return width;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isFlip() {
        return isFlip;
    }

    public TextDrawer.TEXTALIGN getAlign() {
        return align;
    }

    public float getSkew() {
        return skew;
    }

    public float getYStretch() {
        return yStretch;
    }

    public float getXStretch() {
        return xStretch;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public boolean isDashedLine() {
        return dashedLine;
    }

    public boolean isUnderLine() {
        return underLine;
    }

    public CharSequence getCharSequence() {
        return charSequence;
    }

    public boolean isIncline() {
        return incline;
    }

    public boolean isMirror() {
        return isMirror;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Reads the height field written by setTextHeight.
     */
    public float getTextHeight() {
        return height;
    }

    public AnimTextType getAnimTextType() {
        return animTextType;
    }

    public String getFontName() {
        return fontName;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    public int getTextSpaceOffset() {
        return textSpaceOffset;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Returns the raw 0, 1 or 2 code, so callers compare against the IS_USE_BACKGROUND constants
     * rather than treating it as a boolean; 0 means the state was never set.
     */
    public int getIsUseBackground() {
        return isUseBackground;
    }

    /**
     * Starts at 0.0 and is returned as stored; no code here derives it from the text width.
     */
    public float getAdjustShapeWidth() {
        return adjustShapeWidth;
    }

    public void setAdjustShapeWidth(float adjustShapeWidth) {
        this.adjustShapeWidth = adjustShapeWidth;
    }

    public float getAdjustShapeHeight() {
        return adjustShapeHeight;
    }

    public void setAdjustShapeHeight(float adjustShapeHeight) {
        this.adjustShapeHeight = adjustShapeHeight;
    }

    /**
     * Returns the raw 0, 1 or 2 code; 0 means automatic text sizing was never set either way.
     */
    public int getAdjustTextSize() {
        return adjustTextSize;
    }

    public void setAdjustTextSize(int adjustTextSize) {
        this.adjustTextSize = adjustTextSize;
    }

    public void setIsUseBackground(int isUseBackground) {
        this.isUseBackground = isUseBackground;
    }

    public void setDxShadow(int dxShadow) {
        this.dxShadow = dxShadow;
    }

    public void setDyShadow(int dyShadow) {
        this.dyShadow = dyShadow;
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    public float getCurveValue() {
        return curveValue;
    }

    public void setCurveValue(float curveValue) {
        this.curveValue = curveValue;
    }

    public int getBgRound() {
        return bgRound;
    }

    public int getDxShadow() {
        return dxShadow;
    }

    public int getDyShadow() {
        return dyShadow;
    }

    /**
     * Returns NONE until setShadowAlign stores another value.
     */
    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    /**
     * 动画字幕的类型
     */
    public void setAnimTextType(AnimTextType animTextType) {
        this.animTextType = animTextType;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setAlign(TextDrawer.TEXTALIGN align) {
        this.align = align;
    }

    public void setBgRound(int bgRound) {
        this.bgRound = bgRound;
    }

    /**
     * Writes the same skew field as setSkew, so the later call wins: setBgSkew(10) then setSkew(5)
     * leaves getSkew() at 5.
     */
    public void setBgSkew(float bgSkew) {
        this.skew = bgSkew;
    }

    /**
     * Background dash flag, separate from dashedLine, which setDashedLine writes for the text.
     */
    public void setBgDash(boolean bgDash) {
        this.bgDash = bgDash;
    }

    public boolean isBgDash() {
        return bgDash;
    }

    /**
     * Background outline width, 0 by default; it is separate from borderWidth, which
     * setBorderWidth writes for the text border.
     */
    public void setBgStrokeWidth(int strokeWidth) {
        this.bgStrokeWidth = strokeWidth;
    }

    public int getBgStrokeWidth() {
        return bgStrokeWidth;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    /**
     * Background color starts transparent, so a memento with only IS_USE_BACKGROUND_TRUE set still
     * has an invisible background until this is called.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setIncline(boolean incline) {
        this.incline = incline;
    }

    public void setMirror(boolean isMirror) {
        this.isMirror = isMirror;
    }

    public void setFlip(boolean flip) {
        isFlip = flip;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }

    public List<TextLayerStyle> getTextLayerStyles() {
        return textLayerStyles;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later additions or removals on that
     * list show through getTextLayerStyles; null is stored as given.
     */
    public void setTextLayerStyles(List<TextLayerStyle> textLayerStyles) {
        this.textLayerStyles = textLayerStyles;
    }

    public void setSkew(float skew) {
        this.skew = skew;
    }

    public void setDashedLine(boolean dashedLine) {
        this.dashedLine = dashedLine;
    }

    /**
     * Float letter spacing, stored apart from the int textSpaceOffset written by
     * setTextSpaceOffset; neither setter updates the other.
     */
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setXStretch(float xStretch) {
        this.xStretch = xStretch;
    }

    public void setYStretch(float yStretch) {
        this.yStretch = yStretch;
    }

    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }

    public String getTextureName() {
        return textureName;
    }

    public void setBorderTextureName(String borderTextureName) {
        this.borderTextureName = borderTextureName;
    }

    public String getBorderTextureName() {
        return borderTextureName;
    }

    public String getLabelTextureName() {
        return labelTextureName;
    }

    public void setLabelTextureName(String labelTextureName) {
        this.labelTextureName = labelTextureName;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
    }

    public void setCharSequence(CharSequence charSequence) {
        this.charSequence = charSequence;
    }

    /**
     * Replaces the 2000-pixel default canvas width; zero and negative values are stored without
     * checks.
     */
    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Writes the height field behind getTextHeight; the parameter name differs from the method
     * name but both refer to it.
     */
    public void setTextHeight(float height) {
        this.height = height;
    }

    public void setTextWidth(float width) {
        this.width = width;
    }

    /**
     * Text size starts at 0.0 and is stored unchanged; adjustTextSize is a separate flag that this
     * setter does not touch.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getIsUseBorder() {
        return isUseBorder;
    }

    /**
     * Stores any int without checking it against the IS_USE_BORDER constants.
     */
    public void setIsUseBorder(int isUseBorder) {
        this.isUseBorder = isUseBorder;
    }

    /**
     * Line spacing offset starts at 0; negative values are stored as given.
     */
    public void setLineSpaceOffset(int lineSpaceOffset) {
        this.lineSpaceOffset = lineSpaceOffset;
    }

    public void setTextSpaceOffset(int textSpaceOffset) {
        this.textSpaceOffset = textSpaceOffset;
    }

    public void setHorTextGravity(int horTextGravity) {
        this.horTextGravity = horTextGravity;
    }

    public int getHorTextGravity() {
        return horTextGravity;
    }

    public void setVerTextGravity(int verTextGravity) {
        this.verTextGravity = verTextGravity;
    }

    public int getVerTextGravity() {
        return verTextGravity;
    }

    public void setTextBackgroundFilling(boolean textBackgroundFilling) {
        this.textBackgroundFilling = textBackgroundFilling;
    }

    public boolean isTextBackgroundFilling() {
        return textBackgroundFilling;
    }

    /**
     * Shadow blur radius as a float; it starts at 0, and this setter stores any value.
     */
    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
    }
}
