/*
 * Saves a GPU filter choice with its mix and alpha, and creates a new FilterMaterial when asked.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 滤镜材质摘要对象
 */
public class FilterMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;
    /**
     * The defaults are the NOFILTER type, a mix of 1.0 and an alpha of 1.0, so an untouched
     * memento holds no filter at full strength values.
     */
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private float filterMix = 1.0f;
    private float alpha = 1.0f;

    public float getAlpha() {
        return alpha;
    }

    public float getFilterMix() {
        return filterMix;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    @Override
    public Material instanceMaterialObject() {
        // Returns a default material; the filter type, mix and alpha are not passed to it here.
        return new FilterMaterial();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setFilterMix(float filterMix) {
        this.filterMix = filterMix;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }
}
