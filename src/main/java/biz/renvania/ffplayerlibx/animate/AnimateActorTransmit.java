/*
 * Collects the AnimateMaterial children of a material and later passes a visitor to each of them.
 * screening must run first. It replaces the stored list with the direct children that are
 * AnimateMaterial, but only when the material is its own node face; otherwise the list becomes
 * empty. acceptAction then uses callAcceptAction, so the visitor reaches each animation even where
 * AnimateMaterial.acceptAction would turn it away.
 */
package biz.renvania.ffplayerlibx.animate;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画内容设置执行者
 */
public class AnimateActorTransmit {

    private List<AnimateMaterial> extMaterials = new ArrayList<>();


    public void acceptAction(MaterialVisitor visitor) {
        try {
            if (extMaterials != null) {
                for (AnimateMaterial materialScreen : extMaterials) {
                    if (materialScreen != null) {
                        materialScreen.callAcceptAction(visitor);
                    }
                }
            }
        } catch (Exception e) {
            // An exception from one child's visit ends the loop, so the children after it are not
            // visited.
            e.printStackTrace();
        }
    }

    public void screening(Material parentMaterial) {
        List<AnimateMaterial> oldExtMaterials = new ArrayList<>();

        if (parentMaterial.getNodeFace() == parentMaterial) {
            for (int i = 0; i < parentMaterial.getMaterialSize(); i++) {
                Material material = parentMaterial.getMaterial(i);
                if (material instanceof AnimateMaterial) {
                    oldExtMaterials.add((AnimateMaterial) material);
                }
            }
        }

        this.extMaterials = oldExtMaterials;
    }

}
