/*
 * Records split usage: each material in the observed tree that reports a split adds the general
 * split flag plus category flags. Child observers are built through createInstance, so descendants
 * gain observers as the base class's child diffs report them.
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

public class SplitObserver extends BaseObserver {

    private final IPIPMaterialJudger pipMaterialJudger;
    private final EventRecorder eventRecorder;

    public SplitObserver(EventRecorder eventRecorder, Material materialPart, IPIPMaterialJudger pipMaterialJudger) {
        super(materialPart);
        this.eventRecorder = eventRecorder;
        this.pipMaterialJudger = pipMaterialJudger;
    }

    @Override
    protected BaseObserver createInstance(Material material) {
        return new SplitObserver(eventRecorder, material, pipMaterialJudger);
    }

    @Override
    protected void materialUpdated(Material material, MaterialUpdateType type) {
        // Unlike the copy chain, these checks are independent, so one split can add several
        // category flags. For example, a text material directly on the video layer adds both the
        // edit-page flag and the text flag. A sticker counts when the judger returns a non-empty
        // string.
        if (type == MaterialUpdateType.SPLIT_MATERIAL) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SPLIT);
            if (material.getParent() instanceof VideoLayerMaterial) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_EDIT_PAGE_SPLIT);
            }
            if (material.getMainMaterial() instanceof TextMaterial) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_TEXT_SPLIT);
            }
            if (pipMaterialJudger.isSupportMaterial(material)) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SUPPORT_SPLIT);
            }
            if (!TextUtils.isEmpty(pipMaterialJudger.isStickerMaterial(material))) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_STICKER_SPLIT);
            }
        }
    }

    @Override
    protected void projectXUpdated(ProjectX projectX, ProjectX.ProjectEvent event) {
    }
}
