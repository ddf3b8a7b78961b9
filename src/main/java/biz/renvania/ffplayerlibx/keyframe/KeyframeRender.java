/*
 * Interpolates keyframe snapshots for each material it visits, and writes the result back into
 * that material. The caller first sets the surrounding pair of keyframes with setRecentKeyframe,
 * and the time with setPlayTime or setVisitTime. Each visit method then asks getRenderedState for
 * one or more tagged states. That helper finds the material's store in the "from" keyframe, points
 * its state at the matching state of the "to" keyframe, and asks it for the animated state at the
 * current timestamp. A state is applied only when it exists and has the expected subclass, so
 * materials without keyframe data are left untouched.
 */
package biz.renvania.ffplayerlibx.keyframe;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.keyframe.states.AdjustFilterState;
import biz.renvania.ffplayerlibx.keyframe.states.ColorShapeState;
import biz.renvania.ffplayerlibx.keyframe.states.MaskBrushState;
import biz.renvania.ffplayerlibx.keyframe.states.MaskState;
import biz.renvania.ffplayerlibx.keyframe.states.PIPState;
import biz.renvania.ffplayerlibx.keyframe.states.RectMaskState;
import biz.renvania.ffplayerlibx.keyframe.states.TextState;
import biz.renvania.ffplayerlibx.keyframe.states.TransformState;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;

import java.util.List;

import anim.text.effects.AnimTextEffect;
import anim.text.effects.ContentEffect;
import anim.text.effects.TextLayerRenderer;

import masks.RoundMaskStyle;
import app.mask.MaskStyle;
import app.mask.MirrorMaskStyle;
import app.mask.PuzzleMaskStyle;
import app.mask.RectMaskStyle;

import wrappers.SwapMaterialWrapper;
import wrappers.TextWrapper;

import shape.ColorShapeStyle;
import shape.MediaRect;
import shape.ShapeStyle;

import decors.MaskHost;
import decors.ShapeDecor;

/**
 * 关键帧渲染
 *
 */
public class KeyframeRender extends MaterialVisitorAdapter {

    /**
     * Time whose timestamp drives interpolation; setPlayTime and setVisitTime both assign it.
     */
    private PlaybackState playTime;

    /**
     * Dereferenced on every lookup, so it must be set before any visit; toKeyframe may be null.
     */
    private KeyframeMaterial fromKeyframe;
    private KeyframeMaterial toKeyframe;

    /**
     * Returns null when the from keyframe has no store for the id or no state under the tag. With
     * no to keyframe, it returns the stored from state itself without animating it.
     */
    private KeyframeState getRenderedState(String materialId, String keyframeTag) {
        StateStore fromStateStore = fromKeyframe.getStateStore(materialId);
        if (fromStateStore == null) {
            return null;
        }
        KeyframeState keyframeState = fromStateStore.getKeyframeState(keyframeTag);

        // setToState changes the from state object held in the keyframe's store, so it keeps the
        // most recent target until the next lookup.
        if (toKeyframe != null && keyframeState != null) {
            StateStore toStateStore = toKeyframe.getStateStore(materialId);
            // When the to keyframe lacks a store for this material, null is passed as the target.
            // A store without the tag passes null.
            keyframeState.setToState(toStateStore != null ? toStateStore.getKeyframeState(keyframeTag) : null);

            // getAnimState runs the subclass's onUpdateAnimTime for this timestamp and returns
            // that state's play-state object.
            keyframeState = keyframeState.getAnimState(playTime.getTimestamp());
        }
        return keyframeState;
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        // Only adjust filters carry keyframe data here, and every other FilterMaterial is ignored.
        if (filterMaterial instanceof AdjustFilterMaterial) {
            AdjustFilterMaterial ajustFilterMaterial = (AdjustFilterMaterial) filterMaterial;
            KeyframeState keyframeState = getRenderedState(ajustFilterMaterial.getId(), StateStore.ADJUST_FILTER_STATE_TAG);
            // instanceof is false for null, which covers both a missing store and a missing tag.
            if (keyframeState instanceof AdjustFilterState) {
                AdjustFilterState adjustFilterState = (AdjustFilterState) keyframeState;
                ajustFilterMaterial.setSharpenProgress(adjustFilterState.getSharpenProgress());
                ajustFilterMaterial.setBrightnessProgress(adjustFilterState.getBrightnessProgress());
                ajustFilterMaterial.setContrastProgress(adjustFilterState.getContrastProgress());
                ajustFilterMaterial.setBalanceProgress(adjustFilterState.getBalanceProgress());
                ajustFilterMaterial.setExposureProgress(adjustFilterState.getExposureProgress());
                ajustFilterMaterial.setSaturationProgress(adjustFilterState.getSaturationProgress());
                // All seven progress values are copied, the same seven that
                // StateStore.addAdjustFilterState records.
                ajustFilterMaterial.setVignetteProgress(adjustFilterState.getVignetteProgress());
            }
        }
    }

    @Override
    public void onMaskDecor(MaskHost maskDecor) {
        // A mask decor has three independent tagged states (general mask, rect sizing and brush),
        // each applied only if present.
        KeyframeState maskKeyframeState = getRenderedState(maskDecor.getId(), StateStore.MASK_STATE_TAG);
        if (maskKeyframeState instanceof MaskState) {
            MaskState maskState = (MaskState) maskKeyframeState;

            MaskStyle maskStyle = maskDecor.getMaskStyle();
            if (maskStyle != null) {
                maskStyle.setMaskRadius(maskState.getMaskRadius());
                maskStyle.setMaskAngle(maskState.getMaskAngle());
                // The point is stored as a two-element array {x, y} by StateStore.addMaskState.
                maskStyle.setLineCentPoint(maskState.getLineCentPoint()[0], maskState.getLineCentPoint()[1]);
                if (maskStyle instanceof MirrorMaskStyle) {
                    MirrorMaskStyle mirrorMaskStyle = (MirrorMaskStyle) maskStyle;
                    // Line width is recorded and applied only for mirror masks.
                    mirrorMaskStyle.setLineWidth(maskState.getLineWidth());
                }
            }
        }

        // One RectMaskState serves rect, round and puzzle styles, matching how
        // StateStore.addRestMaskState records them.
        KeyframeState restKeyframeState = getRenderedState(maskDecor.getId(), StateStore.MASK_RECT_STATE_TAG);
        if (restKeyframeState instanceof RectMaskState) {
            RectMaskState rectMaskState = (RectMaskState) restKeyframeState;
            if (maskDecor.getMaskStyle() instanceof RectMaskStyle) {
                RectMaskStyle rectMaskStyle = (RectMaskStyle) maskDecor.getMaskStyle();
                rectMaskStyle.setWidth(rectMaskState.getWidth());
                rectMaskStyle.setHeight(rectMaskState.getHeight());
                rectMaskStyle.setScale(rectMaskState.getScaleDx(), rectMaskState.getScaleDy());
            }
            if (maskDecor.getMaskStyle() instanceof RoundMaskStyle) {
                RoundMaskStyle rectMaskStyle = (RoundMaskStyle) maskDecor.getMaskStyle();
                rectMaskStyle.setWidth(rectMaskState.getWidth());
                rectMaskStyle.setHeight(rectMaskState.getHeight());
                rectMaskStyle.setScale(rectMaskState.getScaleDx(), rectMaskState.getScaleDy());
            }
            if (maskDecor.getMaskStyle() instanceof PuzzleMaskStyle) {
                PuzzleMaskStyle rectMaskStyle = (PuzzleMaskStyle) maskDecor.getMaskStyle();
                // For puzzle masks only the scale is recorded, so only the scale is applied.
                rectMaskStyle.setScale(rectMaskState.getScaleDx(), rectMaskState.getScaleDy());
            }
        }

        // Brush values are blur radius, pixel size and zoom size, read from the brush-state tag.
        KeyframeState maskBrushKeyframeState = getRenderedState(maskDecor.getId(), StateStore.MASK_BRUSH_STATE_TAG);
        if (maskBrushKeyframeState instanceof MaskBrushState) {
            MaskBrushState maskBrushState = (MaskBrushState) maskBrushKeyframeState;
            MaskBrush maskBrush = maskDecor.getMaskBrush();
            maskBrush.setBlurRadius(maskBrushState.getBlurRadius());
            maskBrush.setPixelSize(maskBrushState.getPixelSize());
            maskBrush.setZoomSize(maskBrushState.getZoomSize());
        }
    }

    @Override
    public void onPIPWrapper(SwapMaterialWrapper pipWrapper) {
        // A PIP wrapper takes its transform and its alpha from two separate tags, so either can be
        // absent.
        KeyframeState transformKeyframeState = getRenderedState(pipWrapper.getId(), StateStore.PIP_TRANSFORM_STATE_TAG);
        if (transformKeyframeState instanceof TransformState) {
            TransformState transformState = (TransformState) transformKeyframeState;
            // The translate, scale and rotate matrices are applied together through setValues.
            pipWrapper.getTransform().setValues(transformState.getTransMat(), transformState.getScaleMat(), transformState.getRotateMat());
        }

        KeyframeState alphaKeyframeState = getRenderedState(pipWrapper.getId(), StateStore.PIP_ALPHA_STATE_TAG);
        if (alphaKeyframeState instanceof PIPState) {
            PIPState pipState = (PIPState) alphaKeyframeState;
            pipWrapper.setAlpha(pipState.getAlpha());
        }

    }

    @Override
    public void onTextMaterial(TextMaterial textMaterial) {
        // Text style is applied as a block: styles are reset, every recorded value is set, and
        // then styles are refreshed, layout updated and listeners notified.
        KeyframeState textKeyframeState = getRenderedState(textMaterial.getId(), StateStore.TEXT_STYLE_STATE_TAG);
        if (textKeyframeState instanceof TextState) {
            TextState textState = (TextState) textKeyframeState;
            textMaterial.resetStyles();
            textMaterial.setTextColor(textState.getTextColor());
            textMaterial.setShadowColor(textState.getShadowColor());
            textMaterial.setBorderColor(textState.getBorderColor());
            textMaterial.setBorderAlpha(textState.getBorderAlpha());
            textMaterial.setBgColor(textState.getBgColor());
            textMaterial.setBgAlpha(textState.getBgAlpha());
            textMaterial.setBgRound(textState.getBgRound());
            textMaterial.setDxShadow(textState.getDxShadow());
            textMaterial.setDyShadow(textState.getDyShadow());
            textMaterial.setRadiusShadow(textState.getRadiusShadow());
            float curveValue = textState.getCurveValue();
            textMaterial.setCurveValue(curveValue);
            ContentEffect contentEffect = textMaterial.getContentEffect();
            // The curve value picks the content effect: exactly 0f gives AnimTextEffect, and any
            // other value, such as 0.3f, gives TextLayerRenderer. A new effect is created only
            // when the current one is of the other kind.
            if (curveValue == 0f) {
                if (!(contentEffect instanceof AnimTextEffect)) {
                    textMaterial.setContentEffect(new AnimTextEffect(textMaterial));
                }
            } else {
                if (!(contentEffect instanceof TextLayerRenderer)) {
                    textMaterial.setContentEffect(new TextLayerRenderer(textMaterial));
                }
            }
            // These run after the effect may have been swapped, so the refresh and layout see the
            // effect that matches the new curve value.
            textMaterial.refreshStyles();
            textMaterial.updateLayout();
            textMaterial.notifyChanged();

        }
    }

    @Override
    public void onTextWrapper(TextWrapper textWrapper) {
        // Text wrappers use the same PIP transform and alpha tags as PIP wrappers.
        KeyframeState transformKeyframeState = getRenderedState(textWrapper.getId(), StateStore.PIP_TRANSFORM_STATE_TAG);
        if (transformKeyframeState instanceof TransformState) {
            TransformState transformState = (TransformState) transformKeyframeState;
            textWrapper.getTransform().setValues(transformState.getTransMat(), transformState.getScaleMat(), transformState.getRotateMat());
        }

        KeyframeState alphaKeyframeState = getRenderedState(textWrapper.getId(), StateStore.PIP_ALPHA_STATE_TAG);
        if (alphaKeyframeState instanceof PIPState) {
            PIPState pipState = (PIPState) alphaKeyframeState;
            textWrapper.setAlpha(pipState.getAlpha());
        }
    }

    @Override
    public void onShapeDecor(ShapeDecor shapeDecor) {
        // The shape's own transform uses the shape-transform tag under the decor id.
        KeyframeState transformKeyframeState = getRenderedState(shapeDecor.getId(), StateStore.SHAPE_TRANSFORM_STATE_TAG);
        if (transformKeyframeState instanceof TransformState) {
            TransformState transformState = (TransformState) transformKeyframeState;
            shapeDecor.getTransform().setValues(transformState.getTransMat(), transformState.getScaleMat(), transformState.getRotateMat());
        }

        ShapeStyle shapeStyle = shapeDecor.getShapeStyle();
        if (shapeStyle != null) {
            // The colour state is looked up only for ColorShapeStyle, the only style for which
            // StateStore records one.
            if (shapeStyle instanceof ColorShapeStyle) {
                ColorShapeStyle colorShapeStyle = (ColorShapeStyle) shapeStyle;
                KeyframeState colorKeyframeState = getRenderedState(shapeDecor.getId(), StateStore.SHAPE_COLOR_STATE_TAG);
                if (colorKeyframeState instanceof ColorShapeState) {
                    ColorShapeState colorShapeState = (ColorShapeState) colorKeyframeState;
                    colorShapeStyle.setBorderColor(colorShapeState.getBorderColor());
                    colorShapeStyle.setBorderWidth(colorShapeState.getBorderWidth());
                    colorShapeStyle.setBorderRound(colorShapeState.getBorderRound());
                }
            }

            // Each media rect's transform is keyed by tag plus "_" plus its list position; for
            // example, position 2 reads "shape_media_transform_2". The lookup uses the style's
            // material id, not the decor id.
            List<MediaRect> mediaRectList = shapeStyle.getMediaRects();
            for (MediaRect mediaRect : mediaRectList) {
                // indexOf returns the first equal element, so equal rects in the list all resolve
                // to the first one's position.
                int mediaPosition = mediaRectList.indexOf(mediaRect);
                KeyframeState mediaRectKeyframeState = getRenderedState(shapeStyle.getMaterialId(), StateStore.SHAPE_MEDIA_TRANSFORM_STATE_TAG + "_" + mediaPosition);
                if (mediaRectKeyframeState instanceof TransformState) {
                    TransformState transformState = (TransformState) mediaRectKeyframeState;
                    mediaRect.transform.setValues(transformState.getTransMat(), transformState.getScaleMat(), transformState.getRotateMat());
                }
            }
        }
    }

    @Override
    public void onTextureMaterial(RenderHelper textureMaterial) {
        // Textures have a single transform state under the texture tag.
        KeyframeState textureKeyframeState = getRenderedState(textureMaterial.getId(), StateStore.TEXTURE_TRANSFORM_STATE_TAG);
        if (textureKeyframeState instanceof TransformState) {
            TransformState transformState = (TransformState) textureKeyframeState;
            textureMaterial.getTransform().setValues(transformState.getTransMat(), transformState.getScaleMat(), transformState.getRotateMat());
        }
    }

    @Override
    public PlaybackState getVisitTime() {
        return playTime;
    }

    @Override
    public void setVisitTime(PlaybackState playTime) {
        this.playTime = playTime;
    }

    /**
     * Same effect as setVisitTime.
     */
    public void setPlayTime(PlaybackState playTime) {
        this.playTime = playTime;
    }

    /**
     * The pair is stored as given; the from keyframe must be non-null before visiting, and a null
     * to keyframe disables interpolation.
     */
    public void setRecentKeyframe(KeyframeMaterial fromKeyframeMaterial, KeyframeMaterial toKeyframeMaterial) {
        fromKeyframe = fromKeyframeMaterial;
        toKeyframe = toKeyframeMaterial;
    }
}
