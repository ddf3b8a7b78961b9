/*
 * Visitor that snapshots a material tree's state at one playback time into a new KeyframeMaterial.
 * buildKeyframe stores the subject and time, creates the result and makes the subject accept this
 * visitor. Each state callback creates a StateStore stamped with the visit time, records
 * properties under fixed keys, and adds the store to the result under the visited material's id.
 * The play-speed callback records no state; it rewrites the result's key timestamp instead. Every
 * buildKeyframe call discards the previous result, so getResult must be read before the next
 * build.
 */
package biz.renvania.ffplayerlibx.keyframe;

import wrappers.SwapMaterialWrapper;
import wrappers.TextWrapper;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.RenderHelper;

import java.util.List;

import decors.MaskHost;
import decors.PlaySpeedDecor;
import decors.ShapeDecor;

import shape.ShapeStyle;
import shape.MediaRect;

/**
 * 关键帧构建器
 */
public class KeyframeBuilder extends MaterialVisitorAdapter {
    protected Material subject;
    private PlaybackState keyTime;
    private KeyframeMaterial resultMaterial;

    /**
     * Reads only the state reached through subject.acceptAction. The previous result is replaced
     * even if the visit records nothing.
     */
    public void buildKeyframe(Material subject, PlaybackState keyTime) {
        this.subject = subject;
        this.keyTime = keyTime;
        // The raw playback time is only the initial key; onPlaySpeedDecor may overwrite it.
        resultMaterial = new KeyframeMaterial(keyTime.getTimestamp());
        subject.acceptAction(this);
    }

    public KeyframeMaterial getResult() {
        return resultMaterial;
    }

    @Override
    public PlaybackState getVisitTime() {
        return keyTime;
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        PlaybackState timestamp = getVisitTime();
        StateStore stateStore = new StateStore(timestamp.getTimestamp());

        if (filterMaterial instanceof AdjustFilterMaterial) {
            // A plain FilterMaterial still gets an empty StateStore registered under its id.
            stateStore.addAdjustFilterState((AdjustFilterMaterial) filterMaterial, "adjust_filter");
        }

        // State is keyed by material id; KeyframeLayerMaterial later moves these keys from
        // clone-source ids to new ids.
        resultMaterial.addStateStore(filterMaterial.getId(), stateStore);
    }

    @Override
    public void onMaskDecor(MaskHost maskHost) {
        PlaybackState timestamp = getVisitTime();
        StateStore stateStore = new StateStore(timestamp.getTimestamp());
        // A mask contributes three entries under distinct keys in one store.
        stateStore.addMaskState(maskHost, "mask_state");

        stateStore.addRestMaskState(maskHost, "mask_rect_state");
        stateStore.addMaskBrushState(maskHost, "mask_brush_state");

        resultMaterial.addStateStore(maskHost.getId(), stateStore);
    }

    @Override
    public void onPIPWrapper(SwapMaterialWrapper swapWrapper) {
        PlaybackState timestamp = getVisitTime();
        StateStore stateStore = new StateStore(timestamp.getTimestamp());

        // The same keys are used by onTextWrapper; the two are kept apart by the material id the
        // store is filed under.
        stateStore.addTransformState(swapWrapper.getTransform(), "pip_transform");
        stateStore.addPIPState(swapWrapper.getAlphaBlendMix(), "pip_alpha_blend_mix");

        resultMaterial.addStateStore(swapWrapper.getId(), stateStore);
    }

    @Override
    public void onPlaySpeedDecor(PlaySpeedDecor playSpeedDecor) {
        PlaybackState timestamp = getVisitTime();
        // Converts play time into the speed decor's time base so the key matches the converted
        // time KeyframeLayerMaterial compares against. The StateStores keep the unconverted time.
        long orientationTimestamp = playSpeedDecor.convertTimestamp(timestamp.getTimestamp());

        resultMaterial.setKeyTimestamp(orientationTimestamp);
    }

    @Override
    public void onShapeDecor(ShapeDecor shapeDecor) {
        PlaybackState timestamp = getVisitTime();
        //记录图形自身状态
        StateStore stateStore = new StateStore(timestamp.getTimestamp());

        stateStore.addTransformState(shapeDecor.getTransform(), "shape_transform");
        stateStore.addShapeColorState(shapeDecor, "shape_color_style");

        // The decor's own state goes under the decor's id, while the inner media transforms go
        // into a second store under the style's material id.
        resultMaterial.addStateStore(shapeDecor.getId(), stateStore);

        //记录内部素材的状态
        ShapeStyle shapeStyle = shapeDecor.getStyle();
        if (shapeStyle != null) {
            StateStore shapeMediaStore = new StateStore(timestamp.getTimestamp());
            List<MediaRect> mediaRects = shapeStyle.getMediaRects();
            for (MediaRect mediaRect : mediaRects) {
                // The index comes from indexOf, the first position of an equal element, giving
                // keys shape_media_transform_0, _1 and so on for distinct entries.
                int index = mediaRects.indexOf(mediaRect);
                shapeMediaStore.addTransformState(mediaRect.transform, "shape_media_transform" + "_" + index);
            }
            resultMaterial.addStateStore(shapeStyle.getMaterialId(), shapeMediaStore);
        }

    }

    @Override
    public void onTextMaterial(TextMaterial textMaterial) {
        PlaybackState timestamp = getVisitTime();
        StateStore stateStore = new StateStore(timestamp.getTimestamp());

        stateStore.addTextState(textMaterial, "text_style");

        resultMaterial.addStateStore(textMaterial.getId(), stateStore);
    }

    @Override
    public void onTextWrapper(TextWrapper textWrapper) {
        PlaybackState timestamp = getVisitTime();
        StateStore stateStore = new StateStore(timestamp.getTimestamp());

        stateStore.addTransformState(textWrapper.getTransform(), "pip_transform");
        stateStore.addPIPState(textWrapper.getAlphaBlendMix(), "pip_alpha_blend_mix");

        resultMaterial.addStateStore(textWrapper.getId(), stateStore);
    }

    @Override
    public void onTextureMaterial(RenderHelper renderHelper) {
        PlaybackState timestamp = getVisitTime();
        StateStore stateStore = new StateStore(timestamp.getTimestamp());

        // Only the transform is recorded for texture materials.
        stateStore.addTransformState(renderHelper.getTransform(), "texture_transform");

        resultMaterial.addStateStore(renderHelper.getId(), stateStore);
    }


    @Override
    public void setVisitTime(PlaybackState visitTime) {
        // Replaces the time set by buildKeyframe; every callback reads it back through
        // getVisitTime.
        this.keyTime = visitTime;
    }
}
