/*
 * Adds no fields beyond its superclass; instanceMaterialObject supplies a new VideoLayerMaterial
 * on each call.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;

/**
 * 视频图层备忘录
 *
 */

public class VideoLayerMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;


    @Override
    public Material instanceMaterialObject() {
        return new VideoLayerMaterial();
    }

}
