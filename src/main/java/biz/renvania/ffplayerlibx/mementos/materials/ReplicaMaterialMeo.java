/*
 * Holds the shared node data for a replica material and creates a new ReplicaMaterial on request,
 * adding no fields of its own.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;

/**
 * 复制摘要对象
 */
public class ReplicaMaterialMeo extends MaterialPartMeo {
    private static final long serialVersionUID = 1L;

    @Override
    public Material instanceMaterialObject() {
        return new ReplicaMaterial();
    }
}
