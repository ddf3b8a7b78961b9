package biz.renvania.ffplayerlibx.animate;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 動畫策略类
 */
public abstract class AnimatedStrategy {

    protected AnimateMaterial animateMaterial;

    /**
     * Each subclass decides whether a curve value goes to the material's transform or to a texture
     * crop.
     */
    public AnimatedStrategy(AnimateMaterial animateMaterial) {
        this.animateMaterial = animateMaterial;
    }

    /**
     * 设置动画值
     *
     * @param material     素材
     * @param curveAnimator 曲線动画
     * @param value        当前值
     * @param type         曲線类型
     */
    public abstract void setAnimatedValue(Material material, CurveAnimator curveAnimator, float value, CurveAnimator.CurveType type);
}
