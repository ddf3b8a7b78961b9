package decors;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialDelegate;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaskDecorMeo;

/**
 * 蒙版装饰：按蒙版样式裁出内容
 */
public class MaskHost extends MaterialDelegate {

    public MaskHost() {
    }

    public MaskHost(Material content) {
        super(content);
    }

    @Override
    protected void onContentChanged(Material content) {
    }

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onMaskDecor(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new MaskHost();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new MaskDecorMeo();
    }
}
