/*
 * Applies one curve value per call for crop-style animation. Position, rotation and scale go into
 * this strategy's own AnimateTextureCrop, while the material's transform animation is pinned to
 * neutral values (0 offset, 0 rotation, scale 1), so the material stays in place and only its
 * texture moves inside it. Alpha and filter values go to the same targets that TransStrategy uses.
 * Values are only stored here; the crop matrix changes when update() is called on the object from
 * getTextureCrop().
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
 * 裁切动画策略
 */

public class CropStrategy extends AnimatedStrategy {

    private AnimateTextureCrop textureCrop;

    public CropStrategy(AnimateMaterial animateMaterial) {
        super(animateMaterial);

        textureCrop = new AnimateTextureCrop();
    }

    public AnimateTextureCrop getTextureCrop() {
        return textureCrop;
    }

    @Override
    public void setAnimatedValue(Material material, CurveAnimator curveAnimator, float value, CurveAnimator.CurveType type) {
        if (type == X) {
            // Curve units are divided by 2000 to get a texture-space shift, e.g. a value of 1000
            // pans by 0.5, half the texture.
            textureCrop.setTranslateX(value / 2000);
            material.getTransform().getAnimated().setXAnimate(0);
        }
        if (type == Y) {
            textureCrop.setTranslateY(value / 2000);
            material.getTransform().getAnimated().setYAnimate(0);
        }
        if (type == ROTATE) {
            // The pivot is taken from the animator only when it is present and has exactly two
            // entries; otherwise the previous pivot stays.
            if (curveAnimator != null) {
                float[] ff = curveAnimator.getRotateCentre();
                if (ff != null && ff.length == 2) {
                    textureCrop.setRotateCentre(ff[0], ff[1]);
                }

            }
            textureCrop.setRotate(value);
            material.getTransform().getAnimated().setRotateAnimate(0);
        }
        if (type == SCALE) {
            // The curve value becomes the crop zoom directly, so 2 shows the centre half of the
            // texture.
            textureCrop.setScaleCrop(value);
            material.getTransform().getAnimated().setScaleAnimate(1);
        }
        // A SwapMaterialWrapper gets the alpha itself and may then also be unwrapped; the content
        // receives it through the first matching branch (MaskHost, ShapeDecor, then a RenderHelper
        // or SpaceMaterial main material), and any other kind is left unchanged.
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
        // Filter mix and time apply only to a FilterMaterial; other materials ignore these curve
        // types.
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
