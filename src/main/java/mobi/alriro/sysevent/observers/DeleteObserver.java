/*
 * Records deletion usage. It reacts only when children disappear from an observed material, which
 * the base class reports through its child diff. For each removed material it adds a general
 * delete flag plus category flags. Other material updates are ignored.
 */
package mobi.alriro.sysevent.observers;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialUpdateType;

import java.util.List;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.interf.IPIPMaterialJudger;
import mobi.alriro.sysevent.interf.IVideoMaterialJudger;

public class DeleteObserver extends BaseObserver {

    private final IPIPMaterialJudger pipMaterialJudger;
    private final IVideoMaterialJudger videoMaterialJudger;
    private final EventRecorder eventRecorder;

    public DeleteObserver(EventRecorder eventRecorder, Material materialPart, IPIPMaterialJudger pipMaterialJudger, IVideoMaterialJudger videoMaterialJudger) {
        super(materialPart);
        this.eventRecorder = eventRecorder;
        this.pipMaterialJudger = pipMaterialJudger;
        this.videoMaterialJudger = videoMaterialJudger;
    }

    @Override
    protected BaseObserver createInstance(Material material) {
        return new DeleteObserver(eventRecorder, material, pipMaterialJudger, videoMaterialJudger);
    }

    @Override
    protected void materialUpdated(Material material, MaterialUpdateType type) {
    }

    @Override
    protected void onDelChildMaterials(List<Material> materials) {
        // Deletions are recorded only when the name of the MATERIAL_CHANGE event differs from this
        // string; the removed materials play no part in this check.
        if (!"cancel_save_to_draft".equals(ProjectX.ProjectEvent.MATERIAL_CHANGE.getName())) {
            for (Material part : materials) {
                markDeleteMaterial(part);
            }
        }
    }

    /**
     * The category checks are independent, so one material can add several flags. For example, a
     * main video that the judger also rates as support adds both flags. The general flag is added
     * once per removed material, so three removed children call it three times.
     */
    private void markDeleteMaterial(Material material) {
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_DELETE);

        if (videoMaterialJudger.isVideoMaterial(material)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_DELETE);
        }

        if (material.getMainMaterial() instanceof TextMaterial) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_TEXT_DELETE);
        }

        if (pipMaterialJudger.isSupportMaterial(material)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SUPPORT_DELETE);
        }

        if (!TextUtils.isEmpty(pipMaterialJudger.isStickerMaterial(material))) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_STICKER_DELETE);
        }

        if (material.getMainMaterial() instanceof AudioMaterial) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_AUDIO_DELETE);
        }
    }

    @Override
    protected void projectXUpdated(ProjectX projectX, ProjectX.ProjectEvent event) {
    }
}
