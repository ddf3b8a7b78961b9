/*
 * Represents a keyframe layer in the memento tree; it has no fields of its own and creates a new
 * KeyframeLayerMaterial on request.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

public class KeyframeLayerMaterialMeo extends MaterialPartMeo {

    public KeyframeLayerMaterialMeo() {
    }

    private static final long serialVersionUID = 1L;


    @Override
    public Material instanceMaterialObject() {
        return new KeyframeLayerMaterial();
    }
}
