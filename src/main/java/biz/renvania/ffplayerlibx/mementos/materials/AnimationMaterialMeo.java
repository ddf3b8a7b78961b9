/*
 * Records the path and type of an animation material, and creates a new AnimateMaterial when asked
 * for its material object.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

public class AnimationMaterialMeo extends MaterialPartMeo {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields stay null until set, and nothing here checks that the path exists.
     */
    private String animatePath;
    private AnimateMaterial.AnimationType animationType;

    public String getAnimatePath() {
        return animatePath;
    }

    public AnimateMaterial.AnimationType getAnimationType() {
        return animationType;
    }

    @Override
    public Material instanceMaterialObject() {
        // The new material is built with no arguments, so the path and type are not passed to it
        // here.
        return new AnimateMaterial();
    }

    public void setAnimatePath(String animatePath) {
        this.animatePath = animatePath;
    }

    public void setAnimationType(AnimateMaterial.AnimationType animationType) {
        this.animationType = animationType;
    }
}
