/*
 * Marks an audio material in the memento tree; it adds no fields and creates a new AudioMaterial
 * on request.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

public class AudioMaterialMeo extends MaterialPartMeo {
    private static final long serialVersionUID = 1L;


    @Override
    public Material instanceMaterialObject() {
        return new AudioMaterial();
    }
}
