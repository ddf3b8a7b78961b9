/*
 * Records a filter-group event for each filter material that the effect judger does not classify
 * as an effect, skipping adjustment filters. Effect filters go to EffectVisitor and adjustment
 * filters to AdjustVisitor, so each filter lands in one place. Nothing is recorded unless both the
 * judger and the group-name getter are present.
 */
package mobi.alriro.sysevent.visitors.material;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.IEffectMaterialJudger;
import mobi.alriro.sysevent.interf.IFilterGroupNameGetter;

/**
 * 判断滤镜分组使用情况
 */
public class FilterVisitor extends MaterialVisitorAdapter {
    private final IEffectMaterialJudger effectMaterialJudger;
    private final IFilterGroupNameGetter filterGroupNameGetter;
    private final EventRecorder eventRecorder;

    public FilterVisitor(EventRecorder eventRecorder,
                         IEffectMaterialJudger effectMaterialJudger,
                         IFilterGroupNameGetter filterGroupNameGetter) {
        this.effectMaterialJudger = effectMaterialJudger;
        this.filterGroupNameGetter = filterGroupNameGetter;
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        if (effectMaterialJudger == null || filterGroupNameGetter == null) {
            return;
        }
        // The exact complement of EffectVisitor's test. A filter judged to be an effect is never
        // recorded here.
        if (!effectMaterialJudger.isEffectMaterial(filterMaterial)) {
            // Adjustment filters are excluded here because AdjustVisitor records them per
            // parameter.
            if (filterMaterial instanceof AdjustFilterMaterial) {
                return;
            }
            String filterGroupName = filterGroupNameGetter.getFilterGroupName(filterMaterial);
            // Null or empty group names produce no event.
            if (!TextUtils.isEmpty(filterGroupName)) {
                eventRecorder.recordEvent("滤镜#" + filterGroupName);
            }
        }
    }
}
