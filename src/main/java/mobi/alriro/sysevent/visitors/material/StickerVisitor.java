/*
 * Records a sticker event for each picture-in-picture wrapper the judger treats as a sticker, but
 * only if it is neither a mixer nor a support item. The sticker name the judger returns is
 * appended to the label.
 */
package mobi.alriro.sysevent.visitors.material;

import wrappers.SwapMaterialWrapper;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.IPIPMaterialJudger;

/**
 * 判断贴纸package使用情况
 */
public class StickerVisitor extends MaterialVisitorAdapter {
    private final IPIPMaterialJudger pipMaterialJudger;

    private final EventRecorder eventRecorder;

    public StickerVisitor(EventRecorder eventRecorder,
                          IPIPMaterialJudger pipMaterialJudger) {
        this.pipMaterialJudger = pipMaterialJudger;
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onPIPWrapper(SwapMaterialWrapper pipWrapper) {
        if (pipMaterialJudger == null) {
            return;
        }
        // Mixer and support wrappers are excluded first, so a wrapper counted under those
        // categories is never also recorded as a sticker. PIPUsageVisitor, by contrast, sets its
        // sticker flag independently.
        if (pipMaterialJudger.isMixerMaterial(pipWrapper) ||
                pipMaterialJudger.isSupportMaterial(pipWrapper)) {
            return;
        }

        String name = pipMaterialJudger.isStickerMaterial(pipWrapper);
        // Only null is filtered, so an empty name still records an event. PIPUsageVisitor treats
        // an empty name as not a sticker.
        if (name != null) {
            eventRecorder.recordEvent("贴纸#" + name);
        }
    }
}
