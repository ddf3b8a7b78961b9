/*
 * Memento for a text wrapper that holds a blend mode and an alpha alongside the wrapper state from
 * MaterialWrapperMeo; instanceMaterialObject supplies a new TextWrapper.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import wrappers.TextWrapper;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 文本类型的MaterialWrapper备忘录
 */
public class TextWrapperMeo extends MaterialWrapperMeo {

    private static final long serialVersionUID = 1L;

    private GLBlendMode blendMode;
    private float alpha;

    /**
     * 构造函数，初始化默认值
     */
    public TextWrapperMeo(){
        this.blendMode = GLBlendMode.NORMAL;
        this.alpha = 1f;  //透明度
    }

    public float getAlpha() {
        return alpha;
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    /**
     * 实例化TextWrapper
     * @return  TextWrapper
     */
    @Override
    public Material instanceMaterialObject() {
        return new TextWrapper();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }
}
