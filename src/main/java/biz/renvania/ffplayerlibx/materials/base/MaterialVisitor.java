/*
 * Visitor over the material tree with one callback per material type; a material's onAcceptAction
 * calls the matching one, as VideoLayerMaterial calls onVideoLayerMaterial, while its acceptAction
 * decides which children and materials are visited and in what order. The visit time carried by
 * the visitor lets a material skip the parts of the tree that are not active at that moment.
 */
package biz.renvania.ffplayerlibx.materials.base;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.LaceMaterial;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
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

public interface MaterialVisitor {

    void onRootMaterial(RootMaterial rootMaterial);

    void onVideoLayerMaterial(VideoLayerMaterial videoLayerMaterial);

    void onVideoTransMaterial(VideoTransMaterial transMaterial);

    void onSegmenterMaterial(SegmenterMaterial segmentMaterial);

    void onPlaySpeedDecor(decors.PlaySpeedDecor playSpeedDecor);

    void onBgWrapper(wrappers.BackgroundWrapper bgWrapper);

    void onPIPWrapper(wrappers.SwapMaterialWrapper pipWrapper);

    /**
     * For a PreviewRenderer, VideoLayerMaterial sets the target of a BlandWrapper or
     * CanvasFrameMaterial to the child just visited before visiting it.
     */
    void onBlandWrapper(wrappers.BlandWrapper blandWrapper);

    void onTextWrapper(wrappers.TextWrapper textWrapper);

    void onMaskDecor(decors.MaskHost maskDecor);

    void onChromaKeyDecor(decors.ChromaKeyDecor chromaKeyDecorator);

    void onShapeDecor(decors.ShapeDecor shapeDecor);

    void onAnimationMaterial(AnimateMaterial animateMaterial);

    void onTextMaterial(TextMaterial textMaterial);

    void onAudioMaterial(AudioMaterial audioMaterial);

    void onFilterMaterial(FilterMaterial filterMaterial);

    void onTextureMaterial(RenderHelper renderHelper);

    void onReplicaMaterial(ReplicaMaterial replicaMaterial);

    void onLayoutMaterial(LayoutMaterial layoutMaterial);

    void onCoverMaterial(CoverMaterial material);

    void onSpaceMaterial(SpaceMaterial spaceMaterial);

    void onLaceMaterial(LaceMaterial laceMaterial);

    void onCanvasFrameMaterial(CanvasFrameMaterial canvasFrameMaterial);

    /**
     * Read at the start of VideoLayerMaterial.acceptAction: null skips the layer, and a timestamp
     * of -1 ignores the layer's time range.
     */
    PlaybackState getVisitTime();

    /**
     * MaterialVisitorAdapter ignores the value passed here.
     */
    void setVisitTime(PlaybackState playTime);
}
