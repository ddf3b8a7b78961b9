/*
 * Holds the keyframe snapshots of one material at one key time, as a map from a tag string to a
 * KeyframeState. Each add method copies the current values from a live material or style into a
 * new state subclass. It then stamps that state with the store's key time through iniState and
 * puts it under the given tag, replacing any earlier entry. KeyframeRender reads these states back
 * by the same tag constants. move shifts the store and all its states together, and clone copies
 * the store with cloned states.
 */
package biz.renvania.ffplayerlibx.keyframe;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.keyframe.states.AdjustFilterState;
import biz.renvania.ffplayerlibx.keyframe.states.ColorShapeState;
import biz.renvania.ffplayerlibx.keyframe.states.MaskBrushState;
import biz.renvania.ffplayerlibx.keyframe.states.MaskState;
import biz.renvania.ffplayerlibx.keyframe.states.PIPState;
import biz.renvania.ffplayerlibx.keyframe.states.RectMaskState;
import biz.renvania.ffplayerlibx.keyframe.states.TextState;
import biz.renvania.ffplayerlibx.keyframe.states.TransformState;
import biz.renvania.ffplayerlibx.graphics.utils.AnimatedMatrix;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobi.alriro.lib.instatextview.text.TextDrawer;

import masks.RoundMaskStyle;
import app.mask.MaskStyle;
import app.mask.MirrorMaskStyle;
import app.mask.PuzzleMaskStyle;
import app.mask.RectMaskStyle;

import shape.ColorShapeStyle;
import shape.ShapeStyle;

import decors.MaskHost;
import decors.ShapeDecor;

/**
 * 状态存储
 */
public class StateStore implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Tag constants shared with KeyframeRender, which looks states up with the same strings.
     */
    public final static String ADJUST_FILTER_STATE_TAG = "adjust_filter";
    public final static String PIP_TRANSFORM_STATE_TAG = "pip_transform";
    public final static String PIP_ALPHA_STATE_TAG = "pip_alpha_blend_mix";

    public final static String TEXT_STYLE_STATE_TAG = "text_style";

    public final static String MASK_STATE_TAG = "mask_state";

    public final static String MASK_RECT_STATE_TAG = "mask_rect_state";

    public final static String MASK_BRUSH_STATE_TAG = "mask_brush_state";

    public final static String SHAPE_COLOR_STATE_TAG = "shape_color_style";

    public final static String SHAPE_TRANSFORM_STATE_TAG = "shape_transform";

    /**
     * Used as a prefix; KeyframeRender appends "_" and the media rect's list position.
     */
    public final static String SHAPE_MEDIA_TRANSFORM_STATE_TAG = "shape_media_transform";

    public final static String TEXTURE_TRANSFORM_STATE_TAG = "texture_transform";

    /**
     * Stamped onto each state when it is added; setKeyTimestamp later does not re-stamp states
     * already stored.
     */
    protected long keyTimestamp;           //关键时间

    /**
     * ConcurrentHashMap rejects null keys and values, so a null tag throws NullPointerException.
     */
    protected Map<String, KeyframeState> stateMap;

    /**
     * This constructor leaves stateMap null and keyTimestamp 0; only the timestamp constructor
     * creates the map.
     */
    public StateStore() {
    }

    public StateStore(long keyTimestamp) {
        this.keyTimestamp = keyTimestamp;
        this.stateMap = new ConcurrentHashMap<>();
    }

    public void addAdjustFilterState(AdjustFilterMaterial adjustFilterMaterial, String tag) {
        AdjustFilterState stateHM = new AdjustFilterState();
        stateHM.setSharpenProgress(adjustFilterMaterial.getSharpenProgress());
        stateHM.setBrightnessProgress(adjustFilterMaterial.getBrightnessProgress());
        stateHM.setContrastProgress(adjustFilterMaterial.getContrastProgress());
        stateHM.setBalanceProgress(adjustFilterMaterial.getBalanceProgress());
        stateHM.setExposureProgress(adjustFilterMaterial.getExposureProgress());
        stateHM.setSaturationProgress(adjustFilterMaterial.getSaturationProgress());
        stateHM.setVignetteProgress(adjustFilterMaterial.getVignetteProgress());
        // iniState runs after all values are set, when it builds the default and play states.
        stateHM.iniState(keyTimestamp);
        stateMap.put(tag, stateHM);
    }

    public void addTransformState(AnimatedMatrix animatedMatrix, String tag) {
        // Each array receives the nine values of one 3x3 matrix from the animated matrix.
        float[] transMat = new float[9];
        float[] scaleMat = new float[9];
        float[] rotateMat = new float[9];

        animatedMatrix.fillTranslateValues(transMat);
        animatedMatrix.fillScaleValues(scaleMat);
        animatedMatrix.fillRotateValues(rotateMat);

        KeyframeState mhState = new TransformState(transMat, scaleMat, rotateMat);
        mhState.iniState(keyTimestamp);
        stateMap.put(tag, mhState);
    }

    public void addMaskState(MaskHost maskHost, String tag) {
        MaskStyle maskStyle = maskHost.getMaskStyle();
        MaskState mHState = new MaskState();
        if (maskStyle instanceof MirrorMaskStyle) {
            // Line width is recorded only for mirror masks, and MaskState keeps its default
            // otherwise.
            mHState.setLineWidth(((MirrorMaskStyle) maskStyle).getLineWidth2());
        }
        mHState.setMaskAngle(maskStyle.getMaskAngle());
        mHState.setMaskRadius(maskStyle.getMaskRadius());
        // The centre point is stored as {x, y}, which KeyframeRender reads back at indices 0 and
        // 1.
        mHState.setLineCentPoint(new float[]{maskStyle.getLineCentPoint().x, maskStyle.getLineCentPoint().y});
        mHState.iniState(keyTimestamp);
        stateMap.put(tag, mHState);
    }

    /**
     * Records width, height and scale for rect and round masks, and scale only for puzzle masks.
     * Any other style stores nothing and leaves an earlier entry under the tag untouched. A style
     * matching more than one check is stored by the last matching block.
     */
    public void addRestMaskState(MaskHost maskHost, String tag) {
        MaskStyle maskStyle = maskHost.getMaskStyle();

        if (maskStyle instanceof RectMaskStyle) {
            RectMaskStyle rectMaskStyle = (RectMaskStyle) maskStyle;
            RectMaskState rectMaskState = new RectMaskState();
            rectMaskState.setWidth(rectMaskStyle.getWidth());
            rectMaskState.setHeight(rectMaskStyle.getHeight());
            rectMaskState.setScaleDx(rectMaskStyle.getScaleDx());
            rectMaskState.setScaleDy(rectMaskStyle.getScaleDy());
            rectMaskState.iniState(keyTimestamp);
            stateMap.put(tag, rectMaskState);
        }

        if (maskStyle instanceof RoundMaskStyle) {
            RoundMaskStyle rectMaskStyle = (RoundMaskStyle) maskStyle;
            RectMaskState rectMaskState = new RectMaskState();
            rectMaskState.setWidth(rectMaskStyle.getWidth());
            rectMaskState.setHeight(rectMaskStyle.getHeight());
            rectMaskState.setScaleDx(rectMaskStyle.getScaleDx());
            rectMaskState.setScaleDy(rectMaskStyle.getScaleDy());
            rectMaskState.iniState(keyTimestamp);
            stateMap.put(tag, rectMaskState);
        }

        if (maskStyle instanceof PuzzleMaskStyle) {
            PuzzleMaskStyle rectMaskStyle = (PuzzleMaskStyle) maskStyle;
            RectMaskState rectMaskState = new RectMaskState();
            rectMaskState.setScaleDx(rectMaskStyle.getScaleDx());
            rectMaskState.setScaleDy(rectMaskStyle.getScaleDy());
            rectMaskState.iniState(keyTimestamp);
            stateMap.put(tag, rectMaskState);
        }
    }

    public void addMaskBrushState(MaskHost maskHost, String tag) {
        MaskBrush maskBrush = maskHost.getMaskBrush();
        MaskBrushState maskBrushState = new MaskBrushState();
        maskBrushState.setBlurRadius(maskBrush.getBlurRadius());
        maskBrushState.setPixelSize(maskBrush.getPixelSize());
        maskBrushState.setZoomSize(maskBrush.getZoomSize());
        maskBrushState.iniState(keyTimestamp);
        stateMap.put(tag, maskBrushState);
    }

    /**
     * Stores the given alpha directly rather than reading it from a material.
     */
    public void addPIPState(float alpha, String tag) {
        KeyframeState mhState = new PIPState(alpha);
        mhState.iniState(keyTimestamp);
        stateMap.put(tag, mhState);
    }

    public void addTextState(TextMaterial textMaterial, String tag) {
        TextState textState = new TextState();

        textState.setTextColor(textMaterial.getTextColor());
        // Disabled features are stored as 0: shadow colour when the shadow align is NONE, and
        // border colour when the border is off.
        textState.setShadowColor(textMaterial.getShadowAlign() == TextDrawer.SHADOWALIGN.NONE ? 0 : textMaterial.getShadowColor());
        textState.setBorderColor(textMaterial.isBorderEnabled() ? textMaterial.getBorderColor() : 0);
        textState.setBgColor(textMaterial.isBgEnabled() ? textMaterial.getBgColor() : 0);
        // With the background off, both the background colour and alpha are stored as 0; the
        // border alpha is stored whether or not the border is enabled.
        textState.setBgAlpha(textMaterial.isBgEnabled() ? textMaterial.getBgAlpha() : 0);
        textState.setBgRound(textMaterial.getBgRound());
        textState.setBorderAlpha(textMaterial.getBorderAlpha());
        textState.setDxShadow(textMaterial.getDxShadow());
        textState.setDyShadow(textMaterial.getDyShadow());
        textState.setRadiusShadow(textMaterial.getRadiusShadow());
        textState.setCurveValue(textMaterial.getCurveValue());

        textState.iniState(keyTimestamp);
        stateMap.put(tag, textState);
    }

    /**
     * Nothing is stored unless the shape style is a ColorShapeStyle.
     */
    public void addShapeColorState(ShapeDecor shapeDecor, String tag) {
        ShapeStyle shapeStyle = shapeDecor.getShapeStyle();
        if (shapeStyle instanceof ColorShapeStyle) {
            ColorShapeStyle colorShapeStyle = (ColorShapeStyle) shapeStyle;
            ColorShapeState colorShapeState = new ColorShapeState();
            colorShapeState.setBorderColor(colorShapeStyle.getBorderColor());
            colorShapeState.setBorderWidth(colorShapeStyle.getBorderWidth());
            colorShapeState.setBorderRound(colorShapeStyle.getBorderRound());
            colorShapeState.iniState(keyTimestamp);
            stateMap.put(tag, colorShapeState);
        }
    }

    public long getKeyTimestamp() {
        return keyTimestamp;
    }

    public void setKeyTimestamp(long keyTimestamp) {
        this.keyTimestamp = keyTimestamp;
    }

    /**
     * The store and every state move by the same offset, so their key times stay equal.
     */
    public void move(long moveTime) {
        this.keyTimestamp += moveTime;
        for (KeyframeState state : stateMap.values()) {
            state.move(moveTime);
        }
    }

    /**
     * Returns null when nothing was stored under the tag.
     */
    public KeyframeState getKeyframeState(String tag) {
        return stateMap.get(tag);
    }

    /**
     * The new store has the same key time and a fresh map, and each state is copied through its
     * own clone.
     */
    @NonNull
    @Override
    public StateStore clone() {
        StateStore stateStore = new StateStore(keyTimestamp);
        for (String tag : stateMap.keySet()) {
            stateStore.stateMap.put(tag, stateMap.get(tag).clone());
        }
        return stateStore;
    }
}
