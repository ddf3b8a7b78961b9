/*
 * Routes one curve value per call into a material's animation state. Position, rotation and scale
 * go into its transform; alpha goes into whichever alpha-bearing object the material is or wraps;
 * filter mix and time go into a FilterMaterial. Values are stored as given, with no unit
 * conversion. Only the branch for the matching curve type runs, and NONE changes nothing.
 */
package biz.renvania.ffplayerlibx.animate;

import static biz.renvania.ffplayerlibx.animate.CurveAnimator.CurveType.*;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.RenderHelper;

import wrappers.SwapMaterialWrapper;

import decors.MaskHost;
import decors.ShapeDecor;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;

/**
 * 变换动画策略类
 */
public class TransStrategy extends AnimatedStrategy {

    public TransStrategy(AnimateMaterial animateMaterial) {
        super(animateMaterial);
    }

    @Override
    public void setAnimatedValue(Material material, CurveAnimator curveAnimator, float value, CurveAnimator.CurveType type) {

        // X and Y are used as raw transform offsets, unlike the crop strategy, which divides them
        // by 2000 and pins these offsets to 0.
        if (type == X) {
            material.getTransform().getAnimated().setXAnimate(value);
        }
        if (type == Y) {
            material.getTransform().getAnimated().setYAnimate(value);
        }
        if (type == ROTATE) {
            material.getTransform().getAnimated().setRotateAnimate(value);
        }
        // The scale value multiplies both axes of the material's base scale when the transform is
        // read.
        if (type == SCALE) {
            material.getTransform().getAnimated().setScaleAnimate(value);
        }

        // A SwapMaterialWrapper gets the alpha itself and may then also be unwrapped to its
        // content. The first matching branch wins, in this order: MaskHost, ShapeDecor, then a
        // RenderHelper or SpaceMaterial main material. Any other kind is left unchanged.
        if (type == ALPHA) {
            if (material instanceof SwapMaterialWrapper){
                SwapMaterialWrapper swapMaterialWrapper = (SwapMaterialWrapper) material;
                swapMaterialWrapper.getAnimated().setAlphaAnimate(value);
            }

            if (material instanceof MaterialWrapper) {
                material = ((MaterialWrapper) material).getContent();
            }
            if (material instanceof MaskHost) {
                MaskHost maskMaterial = (MaskHost) material;
                maskMaterial.getAnimated().setAlphaAnimate(value);

            } else if (material instanceof ShapeDecor) {
                ShapeDecor shapeDecor = (ShapeDecor) material;
                shapeDecor.getAnimated().setAlphaAnimate(value);
            } else if (material.getMainMaterial() instanceof RenderHelper) {
                RenderHelper renderHelper = (RenderHelper) material.getMainMaterial();
                renderHelper.getAnimated().setAlphaAnimate(value);
            } else if (material.getMainMaterial() instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) material.getMainMaterial();
                spaceMaterial.getAnimated().setAlphaAnimate(value);
            }
        }

        // Mix and time multipliers apply only to a FilterMaterial; for any other material these
        // curve types do nothing.
        if (type == FILTER_MIX) {
            if (material instanceof FilterMaterial) {
                FilterMaterial filterMaterial = (FilterMaterial) material;
                filterMaterial.getAnimated().setMixAnimate(value);
            }
        }
        if (type == FILTER_TIME) {
            if (material instanceof FilterMaterial) {
                FilterMaterial filterMaterial = (FilterMaterial) material;
                filterMaterial.getAnimated().setTimeAnimate(value);
            }
        }

    }
}
