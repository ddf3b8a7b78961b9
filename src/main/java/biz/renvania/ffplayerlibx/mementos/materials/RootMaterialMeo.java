/*
 * Top node of a project's material tree, as held by ProjectXMeo; it adds no fields and creates a
 * new RootMaterial.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.RootMaterial;

public class RootMaterialMeo extends MaterialPartMeo {
    private static final long serialVersionUID = 1L;

    @Override
    public Material instanceMaterialObject() {
        return new RootMaterial();
    }
}
