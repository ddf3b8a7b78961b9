/*
 * Texture memento for a cover; ProjectXMeo.firstVideoPath prefers it over a video layer's first
 * child, and it creates a new CoverMaterial on request.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;

public class CoverMaterialMeo extends TextureMaterialMeo {
    private static final long serialVersionUID = 1L;

    public CoverMaterialMeo() {
    }

    @Override
    public Material instanceMaterialObject() {
        return new CoverMaterial();
    }
}
