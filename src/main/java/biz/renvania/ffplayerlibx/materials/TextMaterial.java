package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

/**
 * 文字素材
 */
public class TextMaterial extends AbstractMaterial {

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
    }

    @Override
    protected void onAcceptAction(MaterialVisitor action) {
        action.onTextMaterial(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new TextMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new TextMaterialMeo();
    }
}
