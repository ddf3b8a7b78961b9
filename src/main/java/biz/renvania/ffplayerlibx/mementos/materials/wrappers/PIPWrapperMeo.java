/*
 * Memento for a picture-in-picture wrapper that stores an alpha and a blend mode on top of the
 * wrapper state, and creates a SwapMaterialWrapper as its material object.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import wrappers.SwapMaterialWrapper;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 画中画MaterialWrapper的备忘录
 */
public class PIPWrapperMeo extends MaterialWrapperMeo {

    private static final long serialVersionUID = 1L;


    private float alpha;
    private GLBlendMode blendMode;

    /**
     * 构造函数，初始化默认值
     */
    public PIPWrapperMeo(){
        this.blendMode = GLBlendMode.NORMAL;
        this.alpha = 1f;  //透明度
    }

    public float getAlpha() {
        return alpha;
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    @Override
    public Material instanceMaterialObject() {
        return new SwapMaterialWrapper();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }
}
