/*
 * A texture material drawn entirely by RenderHelper. It differs only in visitors calling
 * onCoverMaterial and in its own clone and memento types, and RenderHelper's onClone fills clones
 * with fit, mirror, flip, edge mode and alpha.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.CoverMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 封面素材：导出时画在画面上的一张纹理
 */
public class CoverMaterial extends RenderHelper {

    @Override
    protected void onAcceptAction(MaterialVisitor action) {
        action.onCoverMaterial(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new CoverMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new CoverMaterialMeo();
    }
}
