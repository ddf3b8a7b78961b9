/*
 * Records copy usage: when a material in the observed tree reports a clone, a general copy flag
 * and at most one category flag are added, and a split of a material removes the same flags.
 * createInstance builds one observer per child material, and every instance in a tree gets the
 * same recorder and judger.
 */
package mobi.alriro.sysevent.observers;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialUpdateType;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.interf.IPIPMaterialJudger;

public class CopyObserver extends BaseObserver {

    private final IPIPMaterialJudger pipMaterialJudger;
    private final EventRecorder eventRecorder;

    public CopyObserver(EventRecorder eventRecorder, Material materialPart, IPIPMaterialJudger pipMaterialJudger) {
        super(materialPart);
        this.eventRecorder = eventRecorder;
        this.pipMaterialJudger = pipMaterialJudger;
    }

    @Override
    protected BaseObserver createInstance(Material material) {
        return new CopyObserver(eventRecorder, material, pipMaterialJudger);
    }

    @Override
    protected void materialUpdated(Material material, MaterialUpdateType type) {
        // The category checks form a chain, so the first match wins: a text material whose parent
        // is the video layer counts as a video copy only. A material matching none of the four
        // checks gets only the general flag.
        if (type == MaterialUpdateType.CLONE_MATERIAL) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COPY);
            if (material.getParent() instanceof VideoLayerMaterial) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_VIDEO_COPY);
            } else if (material.getMainMaterial() instanceof TextMaterial) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_TEXT_COPY);
            } else if (pipMaterialJudger.isSupportMaterial(material)) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SUPPORT_COPY);
            } else if (!TextUtils.isEmpty(pipMaterialJudger.isStickerMaterial(material))) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_STICKER_COPY);
            }
        }

        // A split runs the same chain, removing flags instead of adding them. The removal is
        // called twice for the general flag and twice for whichever category flag matches; what
        // the second call changes depends on EventRecorder.
        if (type == MaterialUpdateType.SPLIT_MATERIAL) {
            eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_COPY);
            eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_COPY);
            if (material.getParent() instanceof VideoLayerMaterial) {
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_VIDEO_COPY);
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_VIDEO_COPY);
            } else if (material.getMainMaterial() instanceof TextMaterial) {
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_TEXT_COPY);
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_TEXT_COPY);
            } else if (pipMaterialJudger.isSupportMaterial(material)) {
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_SUPPORT_COPY);
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_SUPPORT_COPY);
            } else if (!TextUtils.isEmpty(pipMaterialJudger.isStickerMaterial(material))) {
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_STICKER_COPY);
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_STICKER_COPY);
            }
        }
    }

    @Override
    protected void projectXUpdated(ProjectX projectX, ProjectX.ProjectEvent event) {
    }
}
