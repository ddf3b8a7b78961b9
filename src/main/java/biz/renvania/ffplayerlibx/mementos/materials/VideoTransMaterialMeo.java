/*
 * Stores a transition's minimum and maximum durations and a GPU filter type;
 * instanceMaterialObject creates a new VideoTransMaterial on each call.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 转场效果备忘录
 *
 */
public class VideoTransMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Both durations start at 0, and no check keeps minDuration at or below maxDuration.
     */
    private long minDuration;

    private long maxDuration;

    /**
     * Starts as NOFILTER, so getFilterType returns null only if null is set.
     */
    private GPUFilterType filterType = GPUFilterType.NOFILTER;

    public void setMinDuration(long minDuration){
        this.minDuration = minDuration;
    }

    public void setMaxDuration(long maxDuration){
        this.maxDuration = maxDuration;
    }

    public long getMinDuration(){
        return minDuration;
    }

    public long getMaxDuration(){
        return maxDuration;
    }

    @Override
    public Material instanceMaterialObject() {
        // Passes NOFILTER whatever filterType holds; the stored type is reached only through
        // getFilterType.
        return new VideoTransMaterial(GPUFilterType.NOFILTER);
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType(){
        return this.filterType;
    }
}
