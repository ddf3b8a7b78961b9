/*
 * For each adjustment filter material visited, records one event for each of seven adjustment
 * parameters whose value differs from DEFAULT_VALUE. A single material can therefore record zero
 * to seven events. Other filter materials are ignored.
 */
package mobi.alriro.sysevent.visitors.material;

import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;

public class AdjustVisitor extends MaterialVisitorAdapter {
    /**
     * The value every adjustment parameter is compared against. Any other value, such as 499 or
     * 501, counts as a used adjustment.
     */
    private static final int DEFAULT_VALUE = 500;

    private final EventRecorder eventRecorder;

    public AdjustVisitor(EventRecorder eventRecorder) {
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        // The instanceof test lets plain filters through without recording anything. It also
        // yields false for a null material.
        if (filterMaterial instanceof AdjustFilterMaterial) {
            AdjustFilterMaterial adjustFilterMaterial = (AdjustFilterMaterial) filterMaterial;

            // The checks are independent. A material with sharpen 600 and contrast 300, and every
            // other parameter at 500, records exactly two events.
            if (adjustFilterMaterial.getSharpen() != DEFAULT_VALUE) {
                eventRecorder.recordEvent("调节#锐化");
            }
            if (adjustFilterMaterial.getExposure() != DEFAULT_VALUE) {
                eventRecorder.recordEvent("调节#曝光度");
            }
            if (adjustFilterMaterial.getContrast() != DEFAULT_VALUE) {
                eventRecorder.recordEvent("调节#对比度");
            }
            if (adjustFilterMaterial.getBrightness() != DEFAULT_VALUE) {
                eventRecorder.recordEvent("调节#亮度");
            }
            if (adjustFilterMaterial.getSaturation() != DEFAULT_VALUE) {
                eventRecorder.recordEvent("调节#饱和度");
            }
            if (adjustFilterMaterial.getVignette() != DEFAULT_VALUE) {
                eventRecorder.recordEvent("调节#暗角");
            }
            if (adjustFilterMaterial.getWhiteBalance() != DEFAULT_VALUE) {
                eventRecorder.recordEvent("调节#白平衡");
            }
        }
    }
}
