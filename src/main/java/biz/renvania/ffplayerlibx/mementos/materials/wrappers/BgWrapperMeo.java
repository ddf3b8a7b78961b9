/*
 * Memento for a background wrapper; beyond the state MaterialWrapperMeo keeps, it only supplies a
 * new BackgroundWrapper as its material object.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import wrappers.BackgroundWrapper;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 背景MaterialWrapper的备忘录
 */
public class BgWrapperMeo extends MaterialWrapperMeo {

    private static final long serialVersionUID = 1L;

    
    /**
     * 实例化background MaterialWrapper
     *
     * @return background MaterialWrapper
     */
    @Override
    public Material instanceMaterialObject() {
        return new BackgroundWrapper();
    }
}
