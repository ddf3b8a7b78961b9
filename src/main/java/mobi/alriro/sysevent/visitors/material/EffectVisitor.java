/*
 * Records effect events from three kinds of visits: blend effect wrappers, canvas frame materials,
 * and filter materials that the judger classifies as effects. Each kind uses a different method on
 * the same group-name getter, and all three share one label prefix, so their counts fall under one
 * event family. FilterVisitor applies the same judger with the opposite result, so each
 * non-adjustment filter is counted by at most one of the two visitors.
 */
package mobi.alriro.sysevent.visitors.material;

import wrappers.BlandWrapper;

import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.IEffectGroupNameGetter;
import mobi.alriro.sysevent.interf.IEffectMaterialJudger;

/**
 * 判断特效包使用情况
 */
public class EffectVisitor extends MaterialVisitorAdapter {
    private final IEffectMaterialJudger effectMaterialJudger;
    private final IEffectGroupNameGetter effectGroupNameGetter;
    private final EventRecorder eventRecorder;

    public EffectVisitor(EventRecorder eventRecorder,
                         IEffectMaterialJudger effectMaterialJudger,
                         IEffectGroupNameGetter effectGroupNameGetter) {
        this.effectMaterialJudger = effectMaterialJudger;
        this.effectGroupNameGetter = effectGroupNameGetter;
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onBlandWrapper(BlandWrapper blendEffectWrapper) {
        if (effectGroupNameGetter == null) {
            return;
        }
        // Only the getter is checked; the returned group name is appended without a null or empty
        // check.
        String blendEffectGroupName = effectGroupNameGetter.getBlendEffectGroupName(blendEffectWrapper);
        eventRecorder.recordEvent("特效#" + blendEffectGroupName);
    }

    @Override
    public void onCanvasFrameMaterial(CanvasFrameMaterial canvasFrameMaterial) {
        if (effectGroupNameGetter == null) {
            return;
        }
        // Frame materials are named through a separate getter method but recorded under the same
        // prefix as blend effects.
        String blendEffectGroupName = effectGroupNameGetter.getFrameEffectGroupName(canvasFrameMaterial);
        eventRecorder.recordEvent("特效#" + blendEffectGroupName);
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        // Filters need both the judger, to decide they are effects, and the getter, to name them.
        // If either is missing, nothing is recorded.
        if (effectMaterialJudger == null || effectGroupNameGetter == null) {
            return;
        }

        if (effectMaterialJudger.isEffectMaterial(filterMaterial)) {
            String filterGroupName = effectGroupNameGetter.getFilterEffectGroupName(filterMaterial);
            eventRecorder.recordEvent("特效#" + filterGroupName);
        }
    }
}
