package wrappers;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.BlandWrapperMeo;

/**
 * 混合包装：把内容按混合模式叠到目标素材上
 */
public class BlandWrapper extends MaterialWrapper {

    public BlandWrapper() {
    }

    public BlandWrapper(Material content) {
        super(content);
    }

    @Override
    protected void onContentSet(Material content) {
    }

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onBlandWrapper(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new BlandWrapper();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new BlandWrapperMeo();
    }
}
