/*
 * Serializable snapshot of a mask decoration: a brush snapshot and a mask-style snapshot,
 * alongside the decorated content kept by the parent class. instanceMaterialObject returns a new
 * MaskHost without applying either.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.BaseMaskStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MaskBrushMeo;

import decors.MaskHost;

/**
 * 遮罩装饰
 *
 */
public class MaskDecorMeo extends MaterialDecorMeo {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    private MaskBrushMeo maskBrushMeo;
    /**
     * Declared as the base type, so any style subclass (linear, mirror, puzzle, rect, round) can
     * be stored here.
     */
    private BaseMaskStyleMeo maskStyleMeo;

    public MaskBrushMeo getMaskBrushMeo() {
        return maskBrushMeo;
    }

    public BaseMaskStyleMeo getMaskStyleMeo() {
        return maskStyleMeo;
    }

    @Override
    public Material instanceMaterialObject() {
        return new MaskHost();
    }

    public void setMaskBrushMeo(MaskBrushMeo maskBrushMeo) {
        this.maskBrushMeo = maskBrushMeo;
    }

    public void setMaskStyleMeo(BaseMaskStyleMeo maskStyleMeo) {
        this.maskStyleMeo = maskStyleMeo;
    }

}
