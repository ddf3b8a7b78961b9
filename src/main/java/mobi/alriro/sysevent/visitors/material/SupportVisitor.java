/*
 * Records a one-tap support event for each picture-in-picture wrapper the judger classifies as
 * support, appending the name from the support-name getter.
 */
package mobi.alriro.sysevent.visitors.material;

import wrappers.SwapMaterialWrapper;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.IPIPMaterialJudger;
import mobi.alriro.sysevent.interf.ISupportNameGetter;

/**
 * 判断三连package使用情况
 */
public class SupportVisitor extends MaterialVisitorAdapter {
    private final IPIPMaterialJudger pipMaterialJudger;
    private final ISupportNameGetter supportNameGetter;

    private final EventRecorder eventRecorder;

    public SupportVisitor(EventRecorder eventRecorder,
                          IPIPMaterialJudger pipMaterialJudger,
                          ISupportNameGetter supportNameGetter) {
        this.pipMaterialJudger = pipMaterialJudger;
        this.supportNameGetter = supportNameGetter;
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onPIPWrapper(SwapMaterialWrapper pipWrapper) {
        // Only the judger is checked for null; the name getter is called without a check once a
        // wrapper qualifies.
        if (pipMaterialJudger == null) {
            return;
        }

        if (pipMaterialJudger.isSupportMaterial(pipWrapper)) {
            // The name is appended as returned, with no null or empty filtering.
            String name = supportNameGetter.getSupportName(pipWrapper);
            eventRecorder.recordEvent("一键三连#" + name);
        }
    }
}
