package decors;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialDelegate;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.ShapeDecorMeo;

/**
 * 形状装饰：按形状样式绘制内容
 */
public class ShapeDecor extends MaterialDelegate {

    public ShapeDecor() {
    }

    public ShapeDecor(Material content) {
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
        visitor.onShapeDecor(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new ShapeDecor();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new ShapeDecorMeo();
    }
}
