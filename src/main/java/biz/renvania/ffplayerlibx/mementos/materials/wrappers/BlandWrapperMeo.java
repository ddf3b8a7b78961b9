/*
 * Memento for an overlay layer wrapper that adds an alpha, a blend mode and an int flag to the
 * wrapper state from MaterialWrapperMeo, and creates a BlandWrapper as its material.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import wrappers.BlandWrapper;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 叠加图层MaterialWrapper的备忘录
 */
public class BlandWrapperMeo extends MaterialWrapperMeo {

    private static final long serialVersionUID = 1L;

    private float alpha;
    /**
     * Plain int that starts at 0; the code here gives no meaning to other values.
     */
    private int oldFlag;
    private GLBlendMode blendMode;

    /**
     * 构造函数，初始化默认值
     */
    public BlandWrapperMeo() {
        this.blendMode = GLBlendMode.SCREEN;
        this.alpha = 1f;  //透明度
        this.oldFlag = 0;//旧版标志
    }

    public float getAlpha() {
        return alpha;
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    public int getOldFlag() {
        return oldFlag;
    }

    /**
     * 实例化BlandWrapper
     *
     * @return BlandWrapper对象
     */
    @Override
    public Material instanceMaterialObject() {
        // Creates a plain BlandWrapper; the alpha, mode and flag kept here are not set on it.
        return new BlandWrapper();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public void setOldFlag(int oldFlag) {
        this.oldFlag = oldFlag;
    }
}
