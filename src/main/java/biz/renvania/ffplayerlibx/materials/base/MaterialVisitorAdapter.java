/*
 * Gives every MaterialVisitor callback an empty body, so a subclass overrides only the material
 * types it handles; the class is abstract and is used only through subclasses. Its visit time is
 * fixed: getVisitTime builds a new state with timestamp -1 on each call and setVisitTime discards
 * its argument, which makes VideoLayerMaterial visit a layer regardless of its time range.
 */
package biz.renvania.ffplayerlibx.materials.base;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.LaceMaterial;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.AbstractMaterial;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;

/**
 * 素材接受者适配器
 *
 */
public abstract class MaterialVisitorAdapter implements MaterialVisitor {

    @Override
    public void onRootMaterial(RootMaterial rootMaterial) {

    }

    /**
     * Called by VideoLayerMaterial after its children and ordinary materials and before its
     * transitions.
     */
    @Override
    public void onVideoLayerMaterial(VideoLayerMaterial videoLayerMaterial) {

    }

    @Override
    public void onVideoTransMaterial(VideoTransMaterial transMaterial) {

    }

    @Override
    public void onSegmenterMaterial(SegmenterMaterial segmenterMaterial) {

    }

    @Override
    public void onPlaySpeedDecor(decors.PlaySpeedDecor playSpeedDecor) {

    }

    @Override
    public void onBgWrapper(wrappers.BackgroundWrapper bgWrapper) {

    }

    @Override
    public void onPIPWrapper(wrappers.SwapMaterialWrapper pipWrapper) {
    }

    @Override
    public void onBlandWrapper(wrappers.BlandWrapper blandWrapper) {
    }

    @Override
    public void onTextWrapper(wrappers.TextWrapper textWrapper) {
    }

    @Override
    public void onMaskDecor(decors.MaskHost maskDecor) {


    }

    @Override
    public void onChromaKeyDecor(decors.ChromaKeyDecor chromaKeyDecor) {

    }

    @Override
    public void onShapeDecor(decors.ShapeDecor shapeDecor) {

    }

    @Override
    public void onAnimationMaterial(AnimateMaterial animateMaterial) {
    }


    @Override
    public void onTextMaterial(TextMaterial textMaterial) {
    }

    @Override
    public void onAudioMaterial(AudioMaterial audioMaterial) {

    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {

    }

    @Override
    public void onTextureMaterial(RenderHelper renderHelper) {

    }

    @Override
    public void onReplicaMaterial(ReplicaMaterial replicaMaterial) {

    }

    @Override
    public void onLayoutMaterial(LayoutMaterial layoutMaterial) {

    }

    @Override
    public void onCoverMaterial(CoverMaterial material) {

    }

    @Override
    public void onSpaceMaterial(SpaceMaterial spaceMaterial) {

    }

    @Override
    public void onLaceMaterial(LaceMaterial laceMaterial) {

    }

    @Override
    public void onCanvasFrameMaterial(CanvasFrameMaterial canvasFrameMaterial) {

    }

    /**
     * Not declared by MaterialVisitor and not an override, so it can be reached only through a
     * MaterialVisitorAdapter reference or a subclass.
     */
    public void onCollageMaterial(AbstractMaterial material) {

    }


    @Override
    public PlaybackState getVisitTime() {
        // A fresh object on every call, so changes a caller makes to the returned state are lost
        // on the next call.
        return new PlaybackState().setTimestamp(-1);
    }

    /**
     * A subclass needing a settable visit time has to override both this and getVisitTime, since
     * neither keeps state.
     */
    @Override
    public void setVisitTime(PlaybackState playTime) {
        //默认时间是-1
    }
}
