/*
 * A filter material whose clones stay EffectMaterial with the same filter type; FilterMaterial's
 * onClone then copies filterMix.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.materials.base.Material;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 特效素材：格子上的FX特效滤镜，与普通滤镜分开增删
 */
public class EffectMaterial extends FilterMaterial {

    public EffectMaterial(GPUFilterType filterType) {
        super(filterType);
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new EffectMaterial(filterType);
    }
}
