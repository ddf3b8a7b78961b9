/*
 * Finds a material's keyframe layer by scanning only its direct children and returning the first
 * KeyframeLayerMaterial. hasKeyframes uses that lookup and also requires the layer to hold at
 * least one child, so a present but empty layer counts as having no keyframes.
 */
package app.timeline;

import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;

public abstract class KeyframeUtils {
    /**
     * Deeper descendants are not searched, and a null material or one without such a child yields
     * null.
     */
    public static KeyframeLayerMaterial findKeyframeLayer(Material material) {
        if (material == null) {
            return null;
        }
        for (int i = 0; i < material.getMaterialSize(); i++) {
            Material child = material.getMaterial(i);
            if (child instanceof KeyframeLayerMaterial) {
                return (KeyframeLayerMaterial) child;
            }
        }
        return null;
    }

    public static boolean hasKeyframes(Material material) {
        MaterialGroup keyframeLayer = findKeyframeLayer(material);
        return keyframeLayer != null && keyframeLayer.getChildSize() > 0;
    }
}
