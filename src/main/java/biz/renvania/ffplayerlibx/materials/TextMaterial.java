/*
 * Holds a text item's content and style, and renders it onto a lazily created canvas texture
 * through a swappable content effect, with a shape renderer drawing the label underneath. Most
 * setters only store their value, so callers then run notifyChanged, either directly, through one
 * of its alias methods, or through a setter such as setText. notifyChanged has the content effect
 * lay out again and restyle before observers get CUSTOM_CHANGE. The beginUpdate/endUpdate and
 * beginChange/endChange pairs share one depth counter that holds back that relayout during a
 * batch. Timing changes and playback ticks are passed on to the content effect, and cloning and
 * mementos both carry style through writeStyle/readStyle on a TextMaterialMeo.
 */
package biz.renvania.ffplayerlibx.materials;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import app.AppContextHolder;

import anim.text.effects.AnimTextEffect;
import anim.text.effects.ContentEffect;
import anim.text.effects.MaterialEffect;
import anim.text.effects.ShapeLayerRenderer;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.animate.AlphaAnimated;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialUpdateType;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.StandardTextLayerStyle;
import mobi.alriro.animtext.TextLayerStyle;
import mobi.alriro.lib.instatextview.text.TextDrawer;

import space.SpaceTexture;

/**
 * 文字素材：保存文字的内容与样式，由内容效果（动画文字或图层文字）画到自己的画布纹理上。
 * 样式修改后调用 notifyChanged（或它的各个别名）让效果重新排版并通知观察者。
 */
public class TextMaterial extends AbstractMaterial implements AnimateSupport {

    /**
     * Starts empty, so a new material is not drawable (isDrawable checks the length) until text is
     * set.
     */
    private CharSequence text = "";
    private float textSize = 60f;
    private int textColor = Color.WHITE;
    /**
     * Kept on a 0–255 scale; getOpacity turns it into a percentage.
     */
    private int textAlpha = 255;
    private int textColorType = 0;
    private int borderColor = Color.WHITE;
    private int borderAlpha = 255;
    /**
     * Width and the useBorder flag are stored apart; readStyle can derive the flag from the width
     * when a memento lacks it.
     */
    private float borderWidth = 0f;
    private boolean useBorder = false;
    private String borderTextureName = null;
    private Bitmap borderTexture = null;
    private int shadowColor = Color.WHITE;
    private float radiusShadow = 0f;
    private int dxShadow = 0;
    private int dyShadow = 0;
    private TextDrawer.SHADOWALIGN shadowAlign = TextDrawer.SHADOWALIGN.NONE;
    private int bgColor = Color.TRANSPARENT;
    private int bgAlpha = 255;
    private int bgRound = 0;
    private int bgStrokeWidth = 0;
    private boolean bgDash = false;
    private float bgSkewAngle = 0f;
    private boolean bgEnabled = false;
    private Bitmap bgTexture = null;
    private String bgTextureName = null;
    private String textureName = null;
    private Bitmap textTexture = null;
    private float offsetX = 0f;
    private float offsetY = 0f;
    /**
     * Fallback limits, returned by getMaxOffsetX/Y only while the material has no parent.
     */
    private float maxOffsetX = 0f;
    private float maxOffsetY = 0f;
    /**
     * Integer line and character offsets, also exposed as float line and word spacing through
     * setLineSpacing/setWordSpacing.
     */
    private int lineSpaceOffset = 0;
    private int textSpaceOffset = 0;
    private float letterSpacing = 0f;
    private boolean bold = false;
    private boolean underLine = false;
    private boolean incline = false;
    private boolean dashedLine = false;
    private TextDrawer.TEXTALIGN textAlign = TextDrawer.TEXTALIGN.CENTER;
    private int horTextGravity = 1;
    private int verTextGravity = 16;
    private String fontName = "Default";
    private float curveValue = 0f;
    private int curveDegree = 0;
    private boolean showWatermark = false;
    private boolean editable = true;
    private float tagX = 0f;
    private float tagY = 0f;

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
        notifyChanged();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyChanged();
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
        notifyChanged();
    }

    public int getTextColorType() {
        return textColorType;
    }

    public void setTextColorType(int textColorType) {
        this.textColorType = textColorType;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public boolean isUseBorder() {
        return useBorder;
    }

    /**
     * isBorderEnabled and hasStroke read the same useBorder flag as isUseBorder.
     */
    public boolean isBorderEnabled() {
        return useBorder;
    }

    public boolean hasStroke() {
        return useBorder;
    }

    public void setUseBorder(boolean useBorder) {
        this.useBorder = useBorder;
    }

    public String getBorderTextureName() {
        return borderTextureName;
    }

    public void setBorderTextureName(String borderTextureName) {
        this.borderTextureName = borderTextureName;
    }

    public Bitmap getBorderTexture() {
        return borderTexture;
    }

    public void setBorderTexture(Bitmap borderTexture) {
        this.borderTexture = borderTexture;
    }

    /**
     * Writes the same field as setBorderTexture.
     */
    public void setBorderTextureBitmap(Bitmap borderTexture) {
        this.borderTexture = borderTexture;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
    }

    public int getDxShadow() {
        return dxShadow;
    }

    public void setDxShadow(int dxShadow) {
        this.dxShadow = dxShadow;
    }

    public int getDyShadow() {
        return dyShadow;
    }

    public void setDyShadow(int dyShadow) {
        this.dyShadow = dyShadow;
    }

    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
    }

    /**
     * Stores only the alignment, exactly like setShadowAlign.
     */
    public void setPaintShadowLayer(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getBgRound() {
        return bgRound;
    }

    public void setBgRound(int bgRound) {
        this.bgRound = bgRound;
    }

    public int getBgStrokeWidth() {
        return bgStrokeWidth;
    }

    public void setBgStrokeWidth(int bgStrokeWidth) {
        this.bgStrokeWidth = bgStrokeWidth;
    }

    public boolean isBgDash() {
        return bgDash;
    }

    public void setBgDash(boolean bgDash) {
        this.bgDash = bgDash;
    }

    public float getBgSkewAngle() {
        return bgSkewAngle;
    }

    public void setBgSkewAngle(float bgSkewAngle) {
        this.bgSkewAngle = bgSkewAngle;
    }

    public boolean isBgEnabled() {
        return bgEnabled;
    }

    /**
     * The label is the background here, so hasLabel reads the same flag as isBgEnabled.
     */
    public boolean hasLabel() {
        return bgEnabled;
    }

    public void setBgEnabled(boolean bgEnabled) {
        this.bgEnabled = bgEnabled;
    }

    /**
     * Writes the same flag as setBgEnabled.
     */
    public void setUseBackground(boolean bgEnabled) {
        this.bgEnabled = bgEnabled;
    }

    public Bitmap getBgTexture() {
        return bgTexture;
    }

    public void setBgTexture(Bitmap bgTexture) {
        this.bgTexture = bgTexture;
    }

    /**
     * Both label texture setters write bgTexture, the same field as setBgTexture.
     */
    public void setLabelTexture(Bitmap bgTexture) {
        this.bgTexture = bgTexture;
    }

    public void setLabelTextureBitmap(Bitmap bgTexture) {
        this.bgTexture = bgTexture;
    }

    public String getBgTextureName() {
        return bgTextureName;
    }

    public String getLabelTextureName() {
        return bgTextureName;
    }

    public void setBgTextureName(String bgTextureName) {
        this.bgTextureName = bgTextureName;
    }

    public void setLabelTextureName(String bgTextureName) {
        this.bgTextureName = bgTextureName;
    }

    public String getTextureName() {
        return textureName;
    }

    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }

    /**
     * Returns the text bitmap field, not the canvas texture that getTextTexture builds.
     */
    public Bitmap getTextTextureBitmap() {
        return textTexture;
    }

    public void setTextTexture(Bitmap textTexture) {
        this.textTexture = textTexture;
    }

    public void setTexture(Bitmap textTexture) {
        this.textTexture = textTexture;
    }

    public void setTextureBitmap(Bitmap textTexture) {
        this.textTexture = textTexture;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    // 文字框居中在父素材（画布）里，向每边最多能移动两者宽高之差的一半，文字仍在画布内
    public float getMaxOffsetX() {
        // Example: parent interior width 1080 and textWidth 400 give (1080 - 400) / 2 = 340 each
        // way; a text wider than the interior gives a negative limit.
        return getParent() == null ? maxOffsetX : (getParent().getInteriorWidth() - textWidth) / 2;
    }

    public float getMaxOffsetY() {
        // Uses the laid-out textHeight, so a box resized through setBoxSize alone does not change
        // this limit.
        return getParent() == null ? maxOffsetY : (getParent().getInteriorHeight() - textHeight) / 2;
    }

    // 行距、字距即排版用的行间、字间偏移
    public float getLineSpacing() {
        return lineSpaceOffset;
    }

    public void setLineSpacing(float lineSpacing) {
        // The cast truncates toward zero, so 2.9 is stored as 2 and -2.9 as -2; getLineSpacing
        // then returns 2.0.
        this.lineSpaceOffset = (int) lineSpacing;
    }

    public float getWordSpacing() {
        return textSpaceOffset;
    }

    public void setWordSpacing(float wordSpacing) {
        this.textSpaceOffset = (int) wordSpacing;
    }

    /**
     * Integer accessors over the same two fields that the spacing methods above use.
     */
    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    public void setLineSpaceOffset(int lineSpaceOffset) {
        this.lineSpaceOffset = lineSpaceOffset;
    }

    public int getTextSpaceOffset() {
        return textSpaceOffset;
    }

    public void setTextSpaceOffset(int textSpaceOffset) {
        this.textSpaceOffset = textSpaceOffset;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isUnderLine() {
        return underLine;
    }

    /**
     * isUnderline/setUnderline read and write the same underLine field as the capitalised pair.
     */
    public boolean isUnderline() {
        return underLine;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }

    public void setUnderline(boolean underLine) {
        this.underLine = underLine;
    }

    public boolean isIncline() {
        return incline;
    }

    public void setIncline(boolean incline) {
        this.incline = incline;
    }

    public boolean isDashedLine() {
        return dashedLine;
    }

    public void setDashedLine(boolean dashedLine) {
        this.dashedLine = dashedLine;
    }

    public TextDrawer.TEXTALIGN getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(TextDrawer.TEXTALIGN textAlign) {
        this.textAlign = textAlign;
    }

    public int getHorTextGravity() {
        return horTextGravity;
    }

    public void setHorTextGravity(int horTextGravity) {
        this.horTextGravity = horTextGravity;
    }

    public int getVerTextGravity() {
        return verTextGravity;
    }

    public void setVerTextGravity(int verTextGravity) {
        this.verTextGravity = verTextGravity;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public float getCurveValue() {
        return curveValue;
    }

    public void setCurveValue(float curveValue) {
        this.curveValue = curveValue;
        // Unlike setCurveDegree, which only stores, the curve value triggers notifyChanged at
        // once.
        notifyChanged();
    }

    public int getCurveDegree() {
        return curveDegree;
    }

    public void setCurveDegree(int curveDegree) {
        this.curveDegree = curveDegree;
    }

    public boolean isShowWatermark() {
        return showWatermark;
    }

    public void setShowWatermark(boolean showWatermark) {
        this.showWatermark = showWatermark;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public float getTagX() {
        return tagX;
    }

    public void setTagX(float tagX) {
        this.tagX = tagX;
    }

    public float getTagY() {
        return tagY;
    }

    public void setTagY(float tagY) {
        this.tagY = tagY;
    }


    /**
     * Kept together with fontName by setTypeface; readStyle restores only the name, not the
     * Typeface.
     */
    private Typeface typeface = Typeface.DEFAULT;
    // 用户拉出的文字框最小宽高，0为不限
    private float adjustShapeWidth;
    private float adjustShapeHeight;
    // 排版后文字框的宽高
    private float textWidth;
    private float textHeight;
    // 文字大小随文字框自动调整
    private boolean adjustTextSize;
    // 背景比文字框各边多出的距离
    private float bgPadding;
    /**
     * Final, so the animation object handed out by getAnimated stays the same for the material's
     * lifetime.
     */
    private final AlphaAnimated alphaAnimated = new AlphaAnimated();
    /**
     * Replaced by each state given to onUpdatePlayTime; a fresh state until the first tick.
     */
    private PlaybackState playTime = new PlaybackState();
    private List<StandardTextLayerStyle> layerStyles = new ArrayList<>();
    // 新文字用默认（无动画）的动画文字效果
    private ContentEffect contentEffect = new AnimTextEffect(this);
    /**
     * Optional extra layer drawn between label and content; null means only those two are drawn.
     */
    private MaterialEffect layerRenderer;
    // 标签（背景）渲染器，读取各 bg 字段；每个文字（包括复制出的）各有一个
    private final MaterialEffect shapeRenderer = new ShapeLayerRenderer(this);
    /**
     * Created on first getTextTexture call and destroyed in onRelease.
     */
    private SpaceTexture textTexture2d;
    /**
     * Nesting depth shared by beginUpdate and beginChange; notifyChanged does nothing while it is
     * above zero.
     */
    private int updateDepth;

    public Context getContext() {
        // Returns the process-wide context from AppContextHolder, the same object for every
        // material.
        return AppContextHolder.context;
    }

    public float getAdjustShapeWidth() {
        return adjustShapeWidth;
    }

    public float getAdjustShapeHeight() {
        return adjustShapeHeight;
    }

    /**
     * Only stores the two limits; no layout or notification follows.
     */
    public void setAdjustShapeSize(float width, float height) {
        this.adjustShapeWidth = width;
        this.adjustShapeHeight = height;
    }

    public float getTextWidth() {
        return textWidth;
    }

    /**
     * 排版后的宽，文字框形状随之改变；改完后由 notifyUpdateShape 通知
     */
    public void setTextWidth(float textWidth) {
        this.textWidth = textWidth;
        // Pairs the new width with the stored height, so setting width then height leaves the
        // shape at both new values.
        getShape().setSize(textWidth, textHeight);
    }

    public float getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
        getShape().setSize(textWidth, textHeight);
    }

    public boolean isAdjustTextSize() {
        return adjustTextSize;
    }

    public void setAdjustTextSize(boolean adjustTextSize) {
        this.adjustTextSize = adjustTextSize;
    }

    public float getBgPadding() {
        return bgPadding;
    }

    public void setBgPadding(float bgPadding) {
        this.bgPadding = bgPadding;
    }

    @Override
    public AlphaAnimated getAnimated() {
        return alphaAnimated;
    }

    /**
     * @return 动画中的透明系数 0~1
     */
    public float getAnimatedAlpha() {
        return alphaAnimated.getAnimatedAlpha(1.0f);
    }

    /**
     * @return 最近一次更新到的播放时间
     */
    public PlaybackState getPlayTime() {
        // Returns the very object last passed to onUpdatePlayTime, not a copy.
        return playTime;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public Typeface getFont() {
        return typeface;
    }

    public void setTypeface(Typeface typeface, String fontName) {
        // Neither field triggers layout here; callers run notifyChanged once the font is in place.
        this.typeface = typeface;
        this.fontName = fontName;
    }

    public float getOpacity() {
        // Examples: 255 gives 100, 128 gives about 50.2, 0 gives 0.
        return textAlpha * 100f / 255f;
    }

    public void adjustTextSize(int textSize) {
        // The int argument widens to float; setTextSize only stores, so the following
        // notifyChanged does the relayout.
        setTextSize(textSize);
        notifyChanged();
    }

    public void setTextContent(String text) {
        // Inside a beginUpdate batch, both notifications return early and layout waits for
        // endUpdate.
        setText(text);
        notifyChanged();
    }

    public void setBoxSize(float width, float height) {
        // Resizes the shape directly and leaves textWidth/textHeight untouched, then reports the
        // new shape.
        getShape().setSize(width, height);
        notifyUpdateShape();
    }

    //========================================
    // 多层样式
    //========================================

    public List<StandardTextLayerStyle> getLayerStyles() {
        // Returns the live list, so edits take effect on this material but show only after
        // notifyChanged.
        return layerStyles;
    }

    public List<StandardTextLayerStyle> getTextLayerStyles() {
        return layerStyles;
    }

    /**
     * @return 多层样式；非空时由样式策略编辑
     */
    public List<StandardTextLayerStyle> getRainbows() {
        // Same list object as getLayerStyles.
        return layerStyles;
    }

    public void setLayerStyles(List<StandardTextLayerStyle> layerStyles) {
        // Null becomes a new empty list, so the loops in onClone and onCreateMemento never meet
        // null; a non-null list is kept by reference.
        this.layerStyles = layerStyles != null ? layerStyles : new ArrayList<>();
    }

    public void setTextLayerStyles(List<StandardTextLayerStyle> layerStyles) {
        setLayerStyles(layerStyles);
    }

    public void setLayerStyle(StandardTextLayerStyle layerStyle) {
        // Wraps one style into a fresh list, or leaves it empty when the style is null.
        List<StandardTextLayerStyle> list = new ArrayList<>();
        if (layerStyle != null) {
            list.add(layerStyle);
        }
        setLayerStyles(list);
    }

    public void resetStyles() {
        // Assigns a new list rather than clearing, so a list handed out earlier by getLayerStyles
        // keeps its entries.
        layerStyles = new ArrayList<>();
        notifyChanged();
    }

    //========================================
    // 内容效果与绘制
    //========================================

    public ContentEffect getContentEffect() {
        return contentEffect;
    }

    public void setContentEffect(ContentEffect contentEffect) {
        // The incoming effect gets this material's current start and end times; later changes
        // reach it through onSetStartTime/onSetEndTime. No relayout happens here.
        this.contentEffect = contentEffect;
        if (contentEffect != null) {
            contentEffect.setStartTime2(getStartTime());
            contentEffect.setEndTime2(getEndTime());
        }
    }

    public ContentEffect getTextRenderer() {
        return contentEffect;
    }

    public void setTextRenderer(ContentEffect renderer) {
        setContentEffect(renderer);
    }

    public ContentEffect getRenderer() {
        return contentEffect;
    }

    public MaterialEffect getLayerRenderer() {
        // Falls back to the content effect when no layer renderer is set; draw reads the field, so
        // that fallback is not drawn a second time.
        return layerRenderer != null ? layerRenderer : contentEffect;
    }

    public void setLayerRenderer(MaterialEffect layerRenderer) {
        this.layerRenderer = layerRenderer;
    }

    public AnimText getAnimText() {
        // Null when the content effect is null or of another kind.
        return contentEffect instanceof AnimTextEffect ? ((AnimTextEffect) contentEffect).getAnimText() : null;
    }

    public boolean isDrawable() {
        // False for a null effect, null text, or text of length 0 such as the initial "".
        return contentEffect != null && text != null && text.length() > 0;
    }

    /**
     * 把标签、图层效果与内容效果依次画到画布上，标签在文字之下
     */
    public void draw(Canvas canvas) {
        // shapeRenderer is final and never null, so the label is always painted first.
        shapeRenderer.draw(canvas);
        if (layerRenderer != null) {
            layerRenderer.draw(canvas);
        }
        if (contentEffect != null) {
            contentEffect.draw(canvas);
        }
    }

    /**
     * @return 文字的画布纹理，绘制时调用 draw
     */
    public synchronized SpaceTexture getTextTexture() {
        // Synchronized so concurrent callers all get the one instance.
        if (textTexture2d == null) {
            // The size is asked from RenderSizeManager through the supplier; the draw listener
            // routes texture drawing into draw(Canvas).
            textTexture2d = new SpaceTexture(() -> RenderSizeManager.getInstance().getBaseTextureSize());
            textTexture2d.setOnDrawListener(this::draw);
        }
        return textTexture2d;
    }

    public void clearBgCache() {
        // Drops only the bitmap and keeps bgTextureName; clearBgTexture below drops both.
        bgTexture = null;
    }

    public void clearBgTexture() {
        bgTexture = null;
        bgTextureName = null;
    }

    //========================================
    // 更新
    //========================================

    public void beginUpdate() {
        // Shares the counter with beginChange, so the two kinds of pair nest with each other.
        updateDepth++;
    }

    public void endUpdate() {
        // The guard keeps the counter at zero when endUpdate comes without a matching beginUpdate.
        if (updateDepth > 0) {
            updateDepth--;
        }
        // Example: begin, begin, end leaves depth 1 and this call returns early; the second end
        // brings depth to 0 and the relayout runs.
        notifyChanged();
    }

    /**
     * 内容效果自己改写文字时的一对调用：期间不触发重新排版，结束后只通知观察者
     */
    public void beginChange() {
        updateDepth++;
    }

    public void endChange() {
        if (updateDepth > 0) {
            updateDepth--;
        }
        // Observers are notified here even if an outer batch still holds the depth above zero.
        notifyUpdateMaterial(MaterialUpdateType.CUSTOM_CHANGE);
    }

    /**
     * 样式改变：内容效果重新排版、刷新样式，再通知观察者；在 beginUpdate/endUpdate 之间时推迟到 endUpdate
     */
    public void notifyChanged() {
        // Skipped calls are not queued; the notifyChanged in endUpdate covers them all at once.
        if (updateDepth > 0) {
            return;
        }
        if (contentEffect != null) {
            // Layout runs before styles are reapplied, then observers hear about it.
            contentEffect.update();
            contentEffect.updateStyles();
        }
        notifyUpdateMaterial(MaterialUpdateType.CUSTOM_CHANGE);
    }

    /**
     * This and each alias below only forward to notifyChanged.
     */
    public void refreshText() {
        notifyChanged();
    }

    public void invalidateText() {
        notifyChanged();
    }

    public void updateTextLayout() {
        notifyChanged();
    }

    public void updateLayout() {
        notifyChanged();
    }

    public void updateTextStyle() {
        notifyChanged();
    }

    public void updateTextTexture() {
        notifyChanged();
    }

    public void updateContentEffect() {
        notifyChanged();
    }

    public void updateLayerStyles() {
        notifyChanged();
    }

    public void notifyStrategyChanged() {
        notifyChanged();
    }

    public void refreshMaterial() {
        notifyChanged();
    }

    public void refreshStyle() {
        notifyChanged();
    }

    public void refreshStyles() {
        notifyChanged();
    }

    public void refreshShadow() {
        notifyChanged();
    }

    public void refreshBg() {
        notifyChanged();
    }

    public void refreshBgTexture() {
        notifyChanged();
    }

    //========================================
    // 素材
    //========================================

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onSetStartTime(long startTime) {
        // Keeps the content effect's start time equal to the material's.
        if (contentEffect != null) {
            contentEffect.setStartTime2(startTime);
        }
    }

    @Override
    protected void onSetEndTime(long endTime) {
        // Keeps the content effect's end time equal to the material's.
        if (contentEffect != null) {
            contentEffect.setEndTime2(endTime);
        }
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
        // Stored first so getPlayTime already returns this state while the effect updates.
        playTime = state;
        if (contentEffect != null) {
            // The effect refreshes its alpha for this state, then its time.
            contentEffect.updateAlpha(state);
            contentEffect.updateTime();
        }
    }

    @Override
    protected void onAcceptAction(MaterialVisitor action) {
        // Hands the visitor this material through its text-specific callback.
        action.onTextMaterial(this);
    }

    @Override
    protected void onRelease() {
        // Base release runs first; the texture is then destroyed and cleared so a later
        // getTextTexture builds a new one.
        super.onRelease();
        if (textTexture2d != null) {
            textTexture2d.destroy();
            textTexture2d = null;
        }
    }

    @Override
    protected Material instanceCloneMaterial() {
        // A new instance with its own default AnimTextEffect and shape renderer; onClone then
        // overwrites its state.
        return new TextMaterial();
    }

    @Override
    protected void onClone(Material cloneObj) {
        super.onClone(cloneObj);
        if (cloneObj instanceof TextMaterial) {
            TextMaterial copy = (TextMaterial) cloneObj;
            // A memento serves only as a carrier to move style fields from this material to the
            // copy.
            TextMaterialMeo meo = new TextMaterialMeo();
            writeStyle(meo);
            copy.readStyle(meo);
            // Fields writeStyle leaves out or truncates are copied directly, so the copy keeps a
            // fractional border width such as 2.5.
            copy.borderWidth = borderWidth;
            copy.useBorder = useBorder;
            copy.textColorType = textColorType;
            copy.curveDegree = curveDegree;
            copy.tagX = tagX;
            copy.tagY = tagY;
            copy.bgPadding = bgPadding;
            copy.typeface = typeface;
            // Bitmaps and the typeface are assigned by reference, so the copy shares these
            // objects.
            copy.textTexture = textTexture;
            copy.borderTexture = borderTexture;
            copy.bgTexture = bgTexture;
            List<StandardTextLayerStyle> styles = new ArrayList<>();
            // Each style goes through copy() into a new list, so the two materials don't share the
            // list.
            for (StandardTextLayerStyle style : layerStyles) {
                styles.add(style.copy());
            }
            copy.layerStyles = styles;
            // With no source effect, the copy keeps the default AnimTextEffect built for it.
            if (contentEffect != null) {
                // The effect copy is bound to the new material, and setContentEffect gives it the
                // copy's times.
                copy.setContentEffect(contentEffect.copy(copy));
                // 装上新的内容效果后通知，让它排版
                copy.notifyChanged();
            }
        }
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new TextMaterialMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        // The base class fills its part of the memento first.
        super.onCreateMemento(memento);
        if (memento instanceof TextMaterialMeo) {
            TextMaterialMeo meo = (TextMaterialMeo) memento;
            writeStyle(meo);
            // Layer styles are stored as TextLayerStyle mementos, one per style, in list order.
            List<TextLayerStyle> styles = new ArrayList<>();
            for (StandardTextLayerStyle style : layerStyles) {
                styles.add(style.createMemento());
            }
            meo.setTextLayerStyles(styles);
            if (contentEffect != null) {
                // The effect records its anim text type in the same memento.
                contentEffect.saveAnimTextType(meo);
            }
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (memento instanceof TextMaterialMeo) {
            TextMaterialMeo meo = (TextMaterialMeo) memento;
            readStyle(meo);
            // A memento without layer styles leaves the current list in place.
            if (meo.getTextLayerStyles() != null) {
                List<StandardTextLayerStyle> styles = new ArrayList<>();
                for (TextLayerStyle styleMeo : meo.getTextLayerStyles()) {
                    // Each memento entry becomes a new StandardTextLayerStyle restored from that
                    // entry.
                    StandardTextLayerStyle style = new StandardTextLayerStyle();
                    style.onRestoreFromMemento(styleMeo);
                    styles.add(style);
                }
                layerStyles = styles;
            }
            // With no content effect, neither the type load nor the relayout happens.
            if (contentEffect != null) {
                contentEffect.loadAnimTextType(meo);
                // 内容效果换了排版器和动画，通知它重新排版
                notifyChanged();
            }
        }
    }

    private void writeStyle(TextMaterialMeo meo) {
        // Booleans go out as the memento's flag constants; border width and offsets are truncated
        // to int.
        meo.setCharSequence(text);
        meo.setTextSize(textSize);
        meo.setTextColor(textColor);
        meo.setTextAlpha(textAlpha);
        meo.setBorderColor(borderColor);
        meo.setBorderAlpha(borderAlpha);
        // Truncation example: 2.6 is stored as 2.
        meo.setBorderWidth((int) borderWidth);
        meo.setIsUseBorder(useBorder ? TextMaterialMeo.IS_USE_BORDER_TRUE : TextMaterialMeo.IS_USE_BORDER_FALSE);
        meo.setBorderTextureName(borderTextureName);
        meo.setShadowColor(shadowColor);
        meo.setRadiusShadow(radiusShadow);
        meo.setDxShadow(dxShadow);
        meo.setDyShadow(dyShadow);
        meo.setShadowAlign(shadowAlign);
        meo.setBgColor(bgColor);
        meo.setBgAlpha(bgAlpha);
        meo.setBgRound(bgRound);
        meo.setBgStrokeWidth(bgStrokeWidth);
        meo.setBgDash(bgDash);
        meo.setBgSkew(bgSkewAngle);
        meo.setIsUseBackground(bgEnabled ? TextMaterialMeo.IS_USE_BACKGROUND_TRUE : TextMaterialMeo.IS_USE_BACKGROUND_FALSE);
        meo.setLabelTextureName(bgTextureName);
        meo.setTextureName(textureName);
        // Offsets truncate toward zero, so 12.7 is saved as 12 and -12.7 as -12.
        meo.setOffsetX((int) offsetX);
        meo.setOffsetY((int) offsetY);
        meo.setLineSpaceOffset(lineSpaceOffset);
        meo.setTextSpaceOffset(textSpaceOffset);
        meo.setLetterSpacing(letterSpacing);
        meo.setBold(bold);
        meo.setUnderLine(underLine);
        meo.setIncline(incline);
        meo.setDashedLine(dashedLine);
        meo.setAlign(textAlign);
        meo.setHorTextGravity(horTextGravity);
        meo.setVerTextGravity(verTextGravity);
        meo.setFontName(fontName);
        meo.setCurveValue(curveValue);
        // The laid-out size is saved as-is; readStyle writes these fields back directly without
        // resizing the shape.
        meo.setTextWidth(textWidth);
        meo.setTextHeight(textHeight);
        meo.setAdjustShapeWidth(adjustShapeWidth);
        meo.setAdjustShapeHeight(adjustShapeHeight);
        meo.setAdjustTextSize(adjustTextSize ? TextMaterialMeo.ADJUST_TEXT_SIZE_TRUE : TextMaterialMeo.ADJUST_TEXT_SIZE_FALSE);
    }

    private void readStyle(TextMaterialMeo meo) {
        // Fields are assigned directly with no notifications or shape resizing; callers relayout
        // afterwards.
        text = meo.getCharSequence();
        textSize = meo.getTextSize();
        textColor = meo.getTextColor();
        textAlpha = meo.getTextAlpha();
        borderColor = meo.getBorderColor();
        borderAlpha = meo.getBorderAlpha();
        // Example for the flag rule below: a missing flag with width 3 gives useBorder true, with
        // width 0 false.
        borderWidth = meo.getBorderWidth();
        // A memento saved without the flag turns the border on by its width.
        useBorder = meo.getIsUseBorder() == TextMaterialMeo.IS_USE_BORDER_INVALID
                ? meo.getBorderWidth() > 0 : meo.getIsUseBorder() == TextMaterialMeo.IS_USE_BORDER_TRUE;
        borderTextureName = meo.getBorderTextureName();
        shadowColor = meo.getShadowColor();
        radiusShadow = meo.getRadiusShadow();
        dxShadow = meo.getDxShadow();
        dyShadow = meo.getDyShadow();
        shadowAlign = meo.getShadowAlign();
        bgColor = meo.getBgColor();
        bgAlpha = meo.getBgAlpha();
        bgRound = meo.getBgRound();
        bgStrokeWidth = meo.getBgStrokeWidth();
        bgDash = meo.isBgDash();
        // Saved through setBgSkew and read back through getSkew.
        bgSkewAngle = meo.getSkew();
        // Unlike the border, there is no fallback: any value other than TRUE, including an invalid
        // one, leaves the background off.
        bgEnabled = meo.getIsUseBackground() == TextMaterialMeo.IS_USE_BACKGROUND_TRUE;
        bgTextureName = meo.getLabelTextureName();
        textureName = meo.getTextureName();
        offsetX = meo.getOffsetX();
        offsetY = meo.getOffsetY();
        lineSpaceOffset = meo.getLineSpaceOffset();
        textSpaceOffset = meo.getTextSpaceOffset();
        letterSpacing = meo.getLetterSpacing();
        bold = meo.isBold();
        underLine = meo.isUnderLine();
        incline = meo.isIncline();
        dashedLine = meo.isDashedLine();
        textAlign = meo.getAlign();
        horTextGravity = meo.getHorTextGravity();
        verTextGravity = meo.getVerTextGravity();
        fontName = meo.getFontName();
        curveValue = meo.getCurveValue();
        textWidth = meo.getTextWidth();
        textHeight = meo.getTextHeight();
        adjustShapeWidth = meo.getAdjustShapeWidth();
        adjustShapeHeight = meo.getAdjustShapeHeight();
        // Same strict rule: only ADJUST_TEXT_SIZE_TRUE turns automatic sizing on.
        adjustTextSize = meo.getAdjustTextSize() == TextMaterialMeo.ADJUST_TEXT_SIZE_TRUE;
    }
}
